/*
 * Top-level Serializable holder tying together a code, one MasterModel, one InfoModel and a list
 * of CatalogModel children. Serializing it writes every nested object, so each nested type must
 * stay Serializable, as all three are now. Unset object fields stay null and the code stays 0.
 */
package com.QuareTo.youquedu.Live.model;

import java.io.Serializable;
import java.util.List;

public class GetVideoDetailModel implements Serializable{
    private int code;
    private MasterModel master;
    private InfoModel info;
    private List<CatalogModel> child;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public MasterModel getMaster() {
        return master;
    }

    public void setMaster(MasterModel master) {
        this.master = master;
    }

    public InfoModel getInfo() {
        return info;
    }

    public void setInfo(InfoModel info) {
        this.info = info;
    }

    public List<CatalogModel> getChild() {
        return child;
    }

    public void setChild(List<CatalogModel> child) {
        this.child = child;
    }
}
