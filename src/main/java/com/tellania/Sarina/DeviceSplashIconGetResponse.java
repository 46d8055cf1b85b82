/*
 * Plain data holder with two integer ids and two strings, and no behavior.
 */
package com.tellania.Sarina;

public class DeviceSplashIconGetResponse {

    public int iconid;
    public String iconImage;
    public int spalshid;
    public String splashImage;
}
