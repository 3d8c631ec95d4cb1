/*
 * Holds one test record of seven strings plus two int mark counts, set by the constructor and
 * returned unchanged by the getters.
 */
package com.sydavik.sasapp.models;

public class Tests {
    String srno,id,title,book,testdate,status,syllabus;
    /**
     * Marks are ints, unlike every other field.
     */
    int totalMarks,obtainedMarks;

    /**
     * The marks are not checked against each other, so an obtainedMarks above totalMarks, or a
     * negative value, is stored as given.
     */
    public Tests(String srno, String id, String title, String book, String testdate, String status, String syllabus, int totalMarks, int obtainedMarks) {
        this.srno = srno;
        this.id = id;
        this.title = title;
        this.book = book;
        this.testdate = testdate;
        this.status = status;
        this.syllabus = syllabus;
        this.totalMarks = totalMarks;
        this.obtainedMarks = obtainedMarks;
    }

    public String getSrno() {
        return srno;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getBook() {
        return book;
    }

    public String getTestdate() {
        return testdate;
    }

    public String getStatus() {
        return status;
    }

    public String getSyllabus() {
        return syllabus;
    }

    /**
     * Both marks are int, so obtainedMarks / totalMarks in integer arithmetic truncates (for
     * example, 45 / 50 gives 0), and a totalMarks of 0 throws ArithmeticException.
     */
    public int getTotalMarks() {
        return totalMarks;
    }

    public int getObtainedMarks() {
        return obtainedMarks;
    }
}
