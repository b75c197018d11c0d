/*
 * Stand-in for the host application's file engine: a person and organization assigned to a part.
 */
package de.solvovo.fileengine.stepengine.model.helper;

public class PersonAndOrganization {

    private String person;
    private String organization;

    public PersonAndOrganization(String person, String organization) {
        this.person = person;
        this.organization = organization;
    }

    public boolean equals(Object other) {
        return other instanceof PersonAndOrganization
            && person.equals(((PersonAndOrganization) other).person)
            && organization.equals(((PersonAndOrganization) other).organization);
    }

    public int hashCode() {
        return person.hashCode() ^ organization.hashCode();
    }

    public String toString() {
        return person + " (" + organization + ")";
    }
}
