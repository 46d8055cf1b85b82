/*
 * Plain data holder for one notification record, with every value kept as a String, including
 * those that look like dates, flags or IDs. Each of the nineteen fields is public and also has a
 * getter and setter that read or write it directly, so callers may use either path and see the
 * same value. Nothing here parses, validates or defaults a value, so an unset field stays null.
 */
package com.tellania.Sarina.general;

public class MyNotification {

    public String Notification_Key;
    public String SubCategory_Key;
    public String SubCategory;
    public String DateTime;
    /**
     * favorite, alarmState and isSpecial hold text rather than booleans, so their meaning rests on
     * the strings callers store.
     */
    public String favorite;
    public String EventValue;
    /**
     * TypeID and EventValue are strings too, and any numeric use needs parsing by the caller.
     */
    public String TypeID;
    public String Title_Small;
    public String Title;
    public String Body_Small;
    public String Body;
    public String Url;
    public String State;
    public String alarmState;
    /**
     * DateTime_Start and DateTime_End stay raw strings; splitting them into year, month and day is
     * left to the caller.
     */
    public String DateTime_Start;
    public String DateTime_End;
    public String ThumbUrl;
    public String ImageUrl;
    public String isSpecial;

    public String getSubCategory_Key() {
        return SubCategory_Key;
    }

    /**
     * No this. prefix is needed here because the parameter name differs from the field in the case
     * of its first letter, so the assignment still targets the field.
     */
    public void setSubCategory_Key(String subCategory_Key) {
        SubCategory_Key = subCategory_Key;
    }

    public String getSubCategory() {
        return SubCategory;
    }

    public void setSubCategory(String subCategory) {
        SubCategory = subCategory;
    }

    public String getNotification_Key() {
        return Notification_Key;
    }

    public void setNotification_Key(String notification_Key) {
        this.Notification_Key = notification_Key;
    }

    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        this.DateTime = dateTime;
    }

    public String getDateTime_Start() {
        return DateTime_Start;
    }

    public void setDateTime_Start(String dateTime_Start) {
        this.DateTime_Start = dateTime_Start;
    }

    public String getDateTime_End() {
        return DateTime_End;
    }

    public void setDateTime_End(String dateTime_End) {
        this.DateTime_End = dateTime_End;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getEventValue() {
        return EventValue;
    }

    public void setEventValue(String eventValue) {
        this.EventValue = eventValue;
    }

    public String getTypeID() {
        return TypeID;
    }

    public void setTypeID(String typeID) {
        this.TypeID = typeID;
    }

    public String getTitle_Small() {
        return Title_Small;
    }

    public void setTitle_Small(String title_Small) {
        this.Title_Small = title_Small;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public String getBody_Small() {
        return Body_Small;
    }

    public void setBody_Small(String body_Small) {
        this.Body_Small = body_Small;
    }

    public String getBody() {
        return Body;
    }

    public void setBody(String body) {
        this.Body = body;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        this.Url = url;
    }

    public String getIsSpecial() {
        return isSpecial;
    }

    public void setIsSpecial(String isSpecial) {
        this.isSpecial = isSpecial;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        this.State = state;
    }

    public String getAlarmState() {
        return alarmState;
    }

    public void setAlarmState(String alarmState) {
        this.alarmState = alarmState;
    }

    public String getThumbUrl() {
        return ThumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.ThumbUrl = thumbUrl;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.ImageUrl = imageUrl;
    }
}
