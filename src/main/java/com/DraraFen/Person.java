/*
 * Holds an id, name and boxed age that the shown methods only set, never read.
 */
package com.DraraFen;

public class Person {
    private int id;
    private String name;
    private Short age;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAge(Short age) {
        this.age = age;
    }
}
