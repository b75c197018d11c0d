/*
 * Stand-in for the host application's STEP engine: reads an ISO 10303-21 file, its header and data
 * sections, simple and complex instances, and which entities reference which.
 */
package de.solvovo.fileengine.stepengine;

import de.solvovo.fileengine.stepengine.model.STEPEntity;
import de.solvovo.fileengine.stepengine.model.STEPModel;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

public class STEPEngine {

    private String statement;
    private int position;
    private ArrayList references;

    public STEPModel load(String fileName) throws IOException {
        ArrayList statements = readStatements(new String(Files.readAllBytes(Paths.get(fileName)), StandardCharsets.ISO_8859_1));
        if (statements.isEmpty() || !statements.get(0).equals("ISO-10303-21")) {
            throw new IOException(fileName + " is not an ISO 10303-21 file");
        }
        STEPModel model = new STEPModel(fileName);
        String section = "";
        for (int i = 1; i < statements.size(); i++) {
            statement = (String) statements.get(i);
            position = 0;
            if (statement.equals("HEADER") || statement.equals("DATA") || statement.startsWith("DATA(")) {
                section = statement.substring(0, 4);
            } else if (statement.equals("ENDSEC")) {
                section = "";
            } else if (statement.equals("END-ISO-10303-21")) {
                break;
            } else if (section.equals("HEAD")) {
                model.getSTEPHeader().getSTEPHeaderEntries().add(parseInstance(STEPEntity.UNSET));
            } else if (section.equals("DATA") && statement.startsWith("#") && statement.indexOf('=') > 0) {
                String lineNumber = statement.substring(1, statement.indexOf('='));
                position = lineNumber.length() + 2;
                STEPEntity entity = parseInstance(number(lineNumber));
                model.getSTEPBodyLines().put(entity.getLineNumber(), entity);
            } else {
                throw new IOException("Unexpected statement in " + fileName + ": " + statement);
            }
        }
        ArrayList lineNumbers = model.getSortedLineNumbers();
        for (int i = 0; i < lineNumbers.size(); i++) {
            STEPEntity entity = model.getSTEPEntity((String) lineNumbers.get(i));
            for (int j = 0; j < entity.getReferencedSTEPEntities().size(); j++) {
                STEPEntity target = model.getSTEPEntity((String) entity.getReferencedSTEPEntities().get(j));
                if (target != null && !target.getReferencingSTEPEntities().contains(entity.getLineNumber())) {
                    target.getReferencingSTEPEntities().add(entity.getLineNumber());
                }
            }
        }
        return model;
    }

    /** Splits the text at ';', without comments, line breaks and blanks outside strings. */
    private static ArrayList readStatements(String text) throws IOException {
        ArrayList statements = new ArrayList();
        StringBuffer current = new StringBuffer();
        boolean inString = false;
        for (int i = 0; i < text.length(); i++) {
            char character = text.charAt(i);
            if (character == '\r' || character == '\n') {
                continue;
            }
            if (inString) {
                if (character == '\'' && i + 1 < text.length() && text.charAt(i + 1) == '\'') {
                    current.append(character);
                    i++;
                } else if (character == '\'') {
                    inString = false;
                }
                current.append(character);
            } else if (character == '/' && text.startsWith("/*", i)) {
                i = text.indexOf("*/", i + 2) + 1;
                if (i == 0) {
                    throw new IOException("Comment without end");
                }
            } else if (character == ';') {
                statements.add(current.toString());
                current.setLength(0);
            } else if (!Character.isWhitespace(character)) {
                inString = character == '\'';
                current.append(character);
            }
        }
        return statements;
    }

    /** A simple instance NAME(...) or a complex instance (A(...)B(...)) at the position. */
    private STEPEntity parseInstance(String lineNumber) throws IOException {
        references = new ArrayList();
        STEPEntity entity;
        if (accept('(')) {
            ArrayList parts = new ArrayList();
            ArrayList allReferences = references;
            while (!accept(')')) {
                references = new ArrayList();
                parts.add(new STEPEntity(STEPEntity.UNSET, keyword(), 1, list(), references));
                for (int i = 0; i < references.size(); i++) {
                    if (!allReferences.contains(references.get(i))) {
                        allReferences.add(references.get(i));
                    }
                }
            }
            entity = new STEPEntity(lineNumber, "", 2, parts, allReferences);
        } else {
            entity = new STEPEntity(lineNumber, keyword(), 1, list(), references);
        }
        if (position != statement.length()) {
            fail();
        }
        return entity;
    }

    private ArrayList list() throws IOException {
        ArrayList values = new ArrayList();
        expect('(');
        if (accept(')')) {
            return values;
        }
        do {
            values.add(value());
        } while (accept(','));
        expect(')');
        return values;
    }

    /** A parameter as written, or an ArrayList for a list. */
    private Object value() throws IOException {
        int start = position;
        char character = position < statement.length() ? statement.charAt(position) : ';';
        if (character == '(') {
            return list();
        } else if (character == '\'') {
            position = statement.indexOf('\'', position + 1);
            while (position >= 0 && statement.startsWith("''", position)) {
                position = statement.indexOf('\'', position + 2);
            }
        } else if (character == '"' || character == '.') {
            position = statement.indexOf(character, position + 1);
        } else if (character == '#') {
            position++;
            while (position < statement.length() && Character.isDigit(statement.charAt(position))) {
                position++;
            }
            String lineNumber = number(statement.substring(start + 1, position));
            if (!references.contains(lineNumber)) {
                references.add(lineNumber);
            }
            return statement.substring(start, position);
        } else if (character == '$' || character == '*') {
            position++;
            return statement.substring(start, position);
        } else if (Character.isLetter(character)) {
            keyword();
            list();
            return statement.substring(start, position);
        } else {
            while (position < statement.length() && "0123456789+-.E".indexOf(statement.charAt(position)) >= 0) {
                position++;
            }
            if (position == start) {
                fail();
            }
            return statement.substring(start, position);
        }
        if (position < 0) {
            fail();
        }
        position++;
        return statement.substring(start, position);
    }

    private String keyword() throws IOException {
        int start = position;
        while (position < statement.length() && (Character.isLetterOrDigit(statement.charAt(position)) || statement.charAt(position) == '_' || statement.charAt(position) == '-')) {
            position++;
        }
        if (position == start) {
            fail();
        }
        return statement.substring(start, position);
    }

    private boolean accept(char character) {
        if (position < statement.length() && statement.charAt(position) == character) {
            position++;
            return true;
        }
        return false;
    }

    private void expect(char character) throws IOException {
        if (!accept(character)) {
            fail();
        }
    }

    private String number(String digits) throws IOException {
        try {
            return Long.toString(Long.parseLong(digits));
        } catch (NumberFormatException exception) {
            throw new IOException("Invalid entity number in: " + statement);
        }
    }

    private void fail() throws IOException {
        throw new IOException("Syntax error at character " + (position + 1) + " of: " + statement);
    }
}
