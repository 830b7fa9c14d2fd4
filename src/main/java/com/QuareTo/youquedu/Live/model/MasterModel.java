/*
 * Serializable bean carried as GetVideoDetailModel's master field, holding plain values with one
 * getter and one setter each and no checks.
 */
package com.QuareTo.youquedu.Live.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding, removing or retyping a field changes the default
 * serialized form.
 */
public class MasterModel implements Serializable{
  /**
   * Same name and type as InfoModel.masterid.
   */
  private int masterid;
  private String mastername;
  private String labe;
  private String introduction;
  /**
   * Both img and bigpicture are kept as the Strings they were given; nothing here loads or checks
   * them.
   */
  private String img;
  private String bigpicture;
  private String goodat;
  /**
   * Kept as an int that reads 0 when unset, like the other int fields sort, flag and coursecount.
   */
  private int ismaster;
  private int sort;
  private int flag;
  /**
   * A String, as in CatalogModel and InfoModel, so any ordering by it is textual unless it is
   * parsed first.
   */
  private String createTime;
  private int coursecount;

 public void setMasterid(int masterid) {
     this.masterid = masterid;
 }
 public int getMasterid() {
     return masterid;
 }

 public void setMastername(String mastername) {
     this.mastername = mastername;
 }
 public String getMastername() {
     return mastername;
 }

 public void setLabe(String labe) {
     this.labe = labe;
 }
 public String getLabe() {
     return labe;
 }

 public void setIntroduction(String introduction) {
     this.introduction = introduction;
 }
 public String getIntroduction() {
     return introduction;
 }

 public void setImg(String img) {
     this.img = img;
 }
 public String getImg() {
     return img;
 }

 public void setBigpicture(String bigpicture) {
     this.bigpicture = bigpicture;
 }
 public String getBigpicture() {
     return bigpicture;
 }

 public void setGoodat(String goodat) {
     this.goodat = goodat;
 }
 public String getGoodat() {
     return goodat;
 }

 public void setIsmaster(int ismaster) {
     this.ismaster = ismaster;
 }
 public int getIsmaster() {
     return ismaster;
 }

 public void setSort(int sort) {
     this.sort = sort;
 }
 public int getSort() {
     return sort;
 }

 public void setFlag(int flag) {
     this.flag = flag;
 }
 public int getFlag() {
     return flag;
 }

 public void setCreateTime(String createTime) {
     this.createTime = createTime;
 }
 public String getCreateTime() {
     return createTime;
 }

 public int getCoursecount() {
  return coursecount;
 }

 public void setCoursecount(int coursecount) {
  this.coursecount = coursecount;
 }
}
