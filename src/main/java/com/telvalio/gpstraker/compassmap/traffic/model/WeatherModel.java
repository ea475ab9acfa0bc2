/*
 * Public-field weather record: name, id and visibility, with inner Main, Sys and Wind classes;
 * because they are non-static, each of their instances needs an enclosing WeatherModel.
 */
package com.telvalio.gpstraker.compassmap.traffic.model;

public class WeatherModel {
    public String name;
    public long id;
    public Main main;
    public Sys sys;

    public float visibility;

    public class Main {
        public float temp;
        public float pressure;
        public float humidity;
    }

    public class Sys{
        public int id;
        public long sunrise;
        public long sunset;
    }
    public class Wind{
        public float speed;
        public float deg;
    }
    public Wind wind;
}
