package com.welronix.guaguas.dto;

import java.io.Serializable;

/**
 * Bus line. greenDAO stores the number, title and description; Gson also fills the arrival time
 * and destination that LineasTiempo brings for a stop.
 */
public class Linea implements Serializable {

    private String number;
    private String title;
    private String desc;
    /**
     * tiempo and destino are not columns. LineaDao neither writes nor reads them, so a Linea from
     * the database has them null.
     */
    private String tiempo;
    private String destino;

    /**
     * LineaDao.readEntity needs this to build an empty Linea, and Gson can use it too.
     */
    public Linea() {
    }

    public Linea(String number, String title, String desc) {
        this.number = number;
        this.title = title;
        this.desc = desc;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Minutes until the next bus, as the service sends them.
     */
    public String getTiempo() {
        return tiempo;
    }

    public String getDestino() {
        return destino;
    }
}
