/*
 * Serializable wrapper that carries a list of floor result entries through getList and setList
 * over the field mList.
 */
package com.restaurant.diandian.merchant.bean;

import java.io.Serializable;
import java.util.List;

public class FloorReturnBean implements Serializable{
    
    private List<GetFloorListResultBean.ResultsEntity> mList;

    public List<GetFloorListResultBean.ResultsEntity> getList() {
        return mList;
    }

    public void setList(List<GetFloorListResultBean.ResultsEntity> list) {
        mList = list;
    }
}
