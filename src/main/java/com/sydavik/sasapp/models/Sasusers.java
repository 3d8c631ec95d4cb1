/*
 * Holds one user's contact and login details as six strings fixed at construction and returned by
 * the getters without any change or checks.
 */
package com.sydavik.sasapp.models;

public class Sasusers {
    String student_name,cellno,email,username,books,student_id;
    /**
     * student_id is the last parameter, after books, and because all six are strings, a misordered
     * call still compiles and is stored as passed.
     */
    public Sasusers(String student_name, String cellno, String email, String username, String books,String student_id) {
        this.student_name = student_name;
        this.cellno = cellno;
        this.email = email;
        this.username = username;
        this.books = books;
        this.student_id = student_id;
    }
    public String getStudent_name() {
        return student_name;
    }
    public String getCellno() {
        return cellno;
    }
    public String getEmail() {
        return email;
    }
    public String getUsername() {
        return username;
    }
    public String getBooks() {
        return books;
    }
    public String getStudent_id() {
        return student_id;
    }
}
