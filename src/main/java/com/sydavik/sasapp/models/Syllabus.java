/*
 * Holds one syllabus entry of four strings (book name, class number and two unit counts), returned
 * unchanged by the getters.
 */
package com.sydavik.sasapp.models;

public class Syllabus {
    /**
     * The unit counts stay strings, so they must be parsed before any numeric comparison.
     */
    String bookName,classNo,totalUnits,quizzUnits;

    public Syllabus(String bookName, String classNo, String totalUnits, String quizzUnits) {
        this.bookName = bookName;
        this.classNo = classNo;
        this.totalUnits = totalUnits;
        this.quizzUnits = quizzUnits;
    }
    public String getBookName() {
        return bookName;
    }
    public String getClassNo() {
        return classNo;
    }
    public String getTotalUnits() {
        return totalUnits;
    }
    public String getQuizzUnits() {
        return quizzUnits;
    }

}
