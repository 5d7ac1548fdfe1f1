package com.welronix.guaguas.dto;

/**
 * A line's timetable page: the HTML before and after its table, the table's cells and the table's
 * own HTML.
 */
public class Horario {

    private String title;
    private String info;
    private String[][] horario;
    private String data;

    public Horario(String title, String info, String[][] horario, String data) {
        this.title = title;
        this.info = info;
        // The array is kept as given, not copied. Changes made through getHorario show here.
        this.horario = horario;
        this.data = data;
    }

    /**
     * @return The HTML before the table
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return The HTML after the table
     */
    public String getInfo() {
        return info;
    }

    /**
     * @return The table's cells, row by row
     */
    public String[][] getHorario() {
        return horario;
    }

    /**
     * @return The table as HTML
     */
    public String getData() {
        return data;
    }
}
