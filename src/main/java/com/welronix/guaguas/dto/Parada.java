package com.welronix.guaguas.dto;

import java.io.Serializable;

/**
 * Bus stop, keyed by its id. greenDAO stores it for the map, and Gson writes it to the favourites
 * and reads it from the service; the coordinates stay null until a reply brings them.
 */
public class Parada implements Serializable {

    private String id;
    private String name;
    private String alias;
    /**
     * The coordinates are boxed so that "no coordinates" stays null instead of 0.0. ParadaDao
     * stores that null as NULL.
     */
    private Double latitude;
    private Double longitude;

    /**
     * ParadaDao.readEntity needs this to build an empty Parada, and Gson can use it too.
     */
    public Parada() {
    }

    /**
     * With only an id, the name, alias and coordinates all stay null.
     */
    public Parada(String id) {
        this.id = id;
    }

    public Parada(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public Parada(String id, Double latitude, Double longitude) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
