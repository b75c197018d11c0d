/*
 * Stand-in for the host application's data controller: it holds the loaded file's data model.
 */
package de.solvovo.structureexplorer.controller.datacontroller;

import de.solvovo.fileengine.DataModel;

public class DataController {

    private DataModel dataModel;

    public DataController(DataModel dataModel) {
        this.dataModel = dataModel;
    }

    /** A STEPModel or a PSModel. */
    public DataModel getDataModel() {
        return dataModel;
    }
}
