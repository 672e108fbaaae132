/*
 * Holds weather for a city, with paired 1/2 fields for temperature, figure and status.
 */
package zzy.handan.trafficpolice.model;

/**
 * 天气实体类
 */
public class Weather {

    public int Id;
    public String temperature1;
    public String temperature2;
    public String figure1;
    public String figure2;
    public String status1;
    public String status2;
    public String savedate_weather;
    public String city;
    public String imgpath;


}
