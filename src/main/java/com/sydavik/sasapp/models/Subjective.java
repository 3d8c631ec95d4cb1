/*
 * Holds one subjective question record of seven strings, tied to a book through book_id, with
 * question_eng, question_urd and answer returned unchanged by the getters.
 */
package com.sydavik.sasapp.models;

public class Subjective {
    String id,book_id,name,unit,question_eng,question_urd,answer;

    /**
     * No argument is checked, so an empty or null question_urd or answer is stored exactly as
     * given.
     */
    public Subjective(String id, String book_id, String name, String unit, String question_eng, String question_urd, String answer) {
        this.id = id;
        this.book_id = book_id;
        this.name = name;
        this.unit = unit;
        this.question_eng = question_eng;
        this.question_urd = question_urd;
        this.answer = answer;
    }

    public String getId() {
        return id;
    }

    public String getBook_id() {
        return book_id;
    }

    public String getName() {
        return name;
    }

    public String getUnit() {
        return unit;
    }

    public String getQuestion_eng() {
        return question_eng;
    }

    public String getQuestion_urd() {
        return question_urd;
    }

    public String getAnswer() {
        return answer;
    }
}
