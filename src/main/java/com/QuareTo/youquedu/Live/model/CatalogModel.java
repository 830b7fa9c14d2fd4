/*
 * Serializable record for one element of GetVideoDetailModel's child list, drawn as a row by
 * CatalogQuickAdapter. Fields are plain values with matching getters and setters and no
 * validation, so unset ints read 0 and unset Strings read null. With no serialVersionUID declared,
 * adding, removing or retyping a field changes the default serialized form.
 */
package com.QuareTo.youquedu.Live.model;

import java.io.Serializable;

public class CatalogModel implements Serializable{
  private int coursemid;
  private int courseid;
  private String coursemname;
  /**
   * CatalogQuickAdapter labels the row "免费" only when this is exactly 1; 0 or any other value
   * gives "收费".
   */
  private int testlisten;
  /**
   * Exactly 1 selects the pic_live icon in CatalogQuickAdapter; any other value selects pic_video.
   */
  private int coursetype;
  private String livestarttime;
  private String liveendtime;
  private int coursetiemlen;
  private String playeraddr;
  private String liveparame1;
  private String liveparame2;
  private int sort;
  private int flag;
  private String createTime;
  /**
   * Held as an int here, whereas InfoModel keeps its coursenum as a String.
   */
  private int coursenum;
  /**
   * CatalogQuickAdapter shows this zero-padded to two digits when below 10, so 5 becomes "05".
   */
  private int turn;
  private String videoUrl;
  /**
   * When true, CatalogQuickAdapter draws the name in colorOrange_FF9900, otherwise in
   * colorBlack_000000; it defaults to false.
   */
  private boolean isPlaying;

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public int getTurn() {
        return turn;
    }

    public void setTurn(int turn) {
        this.turn = turn;
    }

    public void setCoursemid(int coursemid) {
     this.coursemid = coursemid;
 }
 public int getCoursemid() {
     return coursemid;
 }

 public void setCourseid(int courseid) {
     this.courseid = courseid;
 }
 public int getCourseid() {
     return courseid;
 }

 public void setCoursemname(String coursemname) {
     this.coursemname = coursemname;
 }
 public String getCoursemname() {
     return coursemname;
 }

 public void setTestlisten(int testlisten) {
     this.testlisten = testlisten;
 }
 public int getTestlisten() {
     return testlisten;
 }

 public void setCoursetype(int coursetype) {
     this.coursetype = coursetype;
 }
 public int getCoursetype() {
     return coursetype;
 }

 public void setLivestarttime(String livestarttime) {
     this.livestarttime = livestarttime;
 }
 public String getLivestarttime() {
     return livestarttime;
 }

 public void setLiveendtime(String liveendtime) {
     this.liveendtime = liveendtime;
 }
 public String getLiveendtime() {
     return liveendtime;
 }

 public void setCoursetiemlen(int coursetiemlen) {
     this.coursetiemlen = coursetiemlen;
 }
 public int getCoursetiemlen() {
     return coursetiemlen;
 }

 public void setPlayeraddr(String playeraddr) {
     this.playeraddr = playeraddr;
 }
 public String getPlayeraddr() {
     return playeraddr;
 }

 public void setLiveparame1(String liveparame1) {
     this.liveparame1 = liveparame1;
 }
 public String getLiveparame1() {
     return liveparame1;
 }

 public void setLiveparame2(String liveparame2) {
     this.liveparame2 = liveparame2;
 }
 public String getLiveparame2() {
     return liveparame2;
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

 public void setCoursenum(int coursenum) {
     this.coursenum = coursenum;
 }
 public int getCoursenum() {
     return coursenum;
 }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
