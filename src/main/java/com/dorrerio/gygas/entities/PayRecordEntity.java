package com.dorrerio.gygas.entities;

/**
 * Description:缴费记录
 */
public class PayRecordEntity {

    private String project;//项目
    private float money;//缴费金额
    private String litre;//气量
    private long time;//缴费时间

    public PayRecordEntity() {
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public String getLitre() {
        return litre;
    }

    public void setLitre(String litre) {
        this.litre = litre;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

}
