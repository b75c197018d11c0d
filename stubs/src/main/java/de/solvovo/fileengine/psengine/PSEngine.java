/*
 * Stand-in for the host application's _ps engine: reads a _ps file, lines of
 * "<object number> <KEY> <value>" with the keys COMPONENT-NAME, CLASS-NAME, INSTANCE, PARENT-NAME,
 * ITEM-NAME, TYPE and ORIENTATION.
 */
package de.solvovo.fileengine.psengine;

import de.solvovo.fileengine.psengine.model.PSEntry;
import de.solvovo.fileengine.psengine.model.PSModel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class PSEngine {

    public PSModel load(String fileName) throws IOException {
        LinkedHashMap<String, PSEntry> byNumber = new LinkedHashMap<>();
        List lines = Files.readAllLines(Paths.get(fileName), StandardCharsets.ISO_8859_1);
        for (int i = 0; i < lines.size(); i++) {
            String[] fields = ((String) lines.get(i)).trim().split("\\s+", 3);
            if (fields.length == 3) {
                PSEntry entry = byNumber.computeIfAbsent(fields[0], PSEntry::new);
                entry.setValue(fields[1], fields[2]);
            } else if (fields[0].length() > 0) {
                throw new IOException("Line " + (i + 1) + " of " + fileName + " is not \"<object number> <KEY> <value>\"");
            }
        }
        HashMap entries = new HashMap();
        for (Iterator it = byNumber.values().iterator(); it.hasNext();) {
            PSEntry entry = (PSEntry) it.next();
            entries.put(entry.getComponentName(), entry);
        }
        for (Iterator it = byNumber.values().iterator(); it.hasNext();) {
            PSEntry entry = (PSEntry) it.next();
            PSEntry parent = (PSEntry) entries.get(entry.getParentName());
            if (parent != null) {
                parent.getChildEntries().add(entry);
            }
        }
        return new PSModel(fileName, entries);
    }
}
