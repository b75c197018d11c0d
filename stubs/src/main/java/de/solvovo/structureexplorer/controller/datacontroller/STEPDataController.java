/*
 * Stand-in for the host application's data controller of a loaded STEP file.
 */
package de.solvovo.structureexplorer.controller.datacontroller;

import de.solvovo.fileengine.stepengine.model.STEPModel;

public class STEPDataController extends DataController {

    public STEPDataController(STEPModel model) {
        super(model);
    }
}
