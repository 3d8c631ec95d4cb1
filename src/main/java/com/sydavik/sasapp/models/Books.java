/*
 * Holds one book record as six strings set by the constructor and returned unchanged by the
 * getters; nothing is parsed or checked, so null or any text is kept as given.
 */
package com.sydavik.sasapp.models;

public class Books {
    /**
     * These fields are package-private and not final, so other code in this package can change
     * them after construction.
     */
    String srno,id,name,grade,units,course;
    public Books(String srno, String id, String name, String grade, String units, String course) {
        this.srno = srno;
        this.id = id;
        this.name = name;
        this.grade = grade;
        this.units = units;
        this.course = course;
    }
    public String getSrno() {
        return srno;
    }
    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getGrade() {
        return grade;
    }
    public String getUnits() {
        return units;
    }
    public String getCourse() {
        return course;
    }

}
