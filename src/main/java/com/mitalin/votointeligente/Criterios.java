package com.mitalin.votointeligente;

/**
 * Pairs a district name with an id. toString returns only the name, so any list that displays it
 * shows the district.
 */
public class Criterios {
 public  String  distrito;
 public String id;

    public Criterios(String distrito, String id) {
        this.distrito = distrito;
        this.id = id;
    }

    @Override
    public String toString() {
        return distrito;
    }
}
