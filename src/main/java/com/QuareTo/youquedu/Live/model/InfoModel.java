/*
 * Serializable bean carried as GetVideoDetailModel's info field. Each field is stored and returned
 * as given, with no checks, so unset ints read 0 and unset Strings read null. The costtype field
 * alone has two accessor pairs.
 */
package com.QuareTo.youquedu.Live.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing the fields alters the default serialized form, and
 * instances serialized earlier stop deserializing.
 */
public class InfoModel implements Serializable {
    private int courseid;
    private String coursename;
    /**
     * This is a boxed Double, so unlike the int fields it reads null until set, and unboxing it
     * without a check throws NullPointerException.
     */
    private Double cost;
    private String coursethumbs;
    private int freemembercat;
    /**
     * Same name and type as MasterModel.masterid.
     */
    private int masterid;
    private int isvideo;
    private int islive;
    private int isexcellent;
    private int ispublic;
    /**
     * A String here, while CatalogModel.coursenum is an int, so moving the value between the two
     * needs a conversion.
     */
    private String coursenum;
    private int costtype;
    private int collect;
    private int coursestatus;
    private String courseinfo;
    private String createTime;
    /**
     * Stored as a String rather than an int like ispublic or islive, so it has to be compared as
     * text.
     */
    private String freestatus;
    private int people;

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public int getCourseid() {
        return courseid;
    }

    public void setCoursename(String coursename) {
        this.coursename = coursename;
    }

    public String getCoursename() {
        return coursename;
    }

    public void setCost(Double cost) {
        this.cost = cost;
    }

    public Double getCost() {
        return cost;
    }

    public void setCoursethumbs(String coursethumbs) {
        this.coursethumbs = coursethumbs;
    }

    public String getCoursethumbs() {
        return coursethumbs;
    }

    public void setFreemembercat(int freemembercat) {
        this.freemembercat = freemembercat;
    }

    public int getFreemembercat() {
        return freemembercat;
    }

    public void setMasterid(int masterid) {
        this.masterid = masterid;
    }

    public int getMasterid() {
        return masterid;
    }

    public void setIsvideo(int isvideo) {
        this.isvideo = isvideo;
    }

    public int getIsvideo() {
        return isvideo;
    }

    public void setIslive(int islive) {
        this.islive = islive;
    }

    public int getIslive() {
        return islive;
    }

    public void setIsexcellent(int isexcellent) {
        this.isexcellent = isexcellent;
    }

    public int getIsexcellent() {
        return isexcellent;
    }

    public void setIspublic(int ispublic) {
        this.ispublic = ispublic;
    }

    public int getIspublic() {
        return ispublic;
    }

    public void setCoursenum(String coursenum) {
        this.coursenum = coursenum;
    }

    public String getCoursenum() {
        return coursenum;
    }

    /**
     * getCostType/setCostType and getCosttype/setCosttype below read and write the same costtype
     * field, so a value set through either pair is seen through both.
     */
    public int getCostType() {
        return costtype;
    }

    public void setCostType(int costtype) {
        this.costtype = costtype;
    }

    /**
     * Second accessor pair for costtype; removing either pair breaks any code that calls that
     * spelling.
     */
    public int getCosttype() {
        return costtype;
    }

    public void setCosttype(int costtype) {
        this.costtype = costtype;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getCoursestatus() {
        return coursestatus;
    }

    public void setCoursestatus(int coursestatus) {
        this.coursestatus = coursestatus;
    }

    public String getCourseinfo() {
        return courseinfo;
    }

    public void setCourseinfo(String courseinfo) {
        this.courseinfo = courseinfo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFreestatus() {
        return freestatus;
    }

    public void setFreestatus(String freestatus) {
        this.freestatus = freestatus;
    }

    public int getPeople() {
        return people;
    }

    public void setPeople(int people) {
        this.people = people;
    }
}
