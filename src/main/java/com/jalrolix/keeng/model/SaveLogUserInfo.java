/*
 * Records one user action on an item as plain data: item id, user id, item type, action code and
 * time, plus a separate int id. The no-arg constructor starts with item 0 and an empty user id,
 * while the full constructor takes every field except id, which stays 0 until setId.
 */
package com.jalrolix.keeng.model;

import java.io.Serializable;

public class SaveLogUserInfo implements Serializable {

    private long idItem ;
    private String idUser ;
    /**
     * Left at 0 by both constructors; only setId changes it.
     */
    private int id =  0;
    private int type;
    private int action;
    private long time ;

    public SaveLogUserInfo(){
        this.idItem = 0;
        this.idUser = "" ;
    }

    public SaveLogUserInfo(long idItem,String idUser,int type,int action,long time){
        this.idItem = idItem ;
        this.idUser = idUser ;
        this.type = type ;
        this.action = action ;
        this.time = time ;
    }

    public int getId() {
        return id ;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getIdItem() {
        return this.idItem ;
    }

    public void setIdItem(long idItem) {
        this.idItem = idItem;
    }


    public String getIdUser() {
        return this.idUser ;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }
}
