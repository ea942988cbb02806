/*
 * Mutable holder for seven int counts and a begin/end date pair, with each field exposed through
 * its own getter and setter. The date pair is kept as raw strings that are never parsed or
 * compared here. Nothing links the fields to each other, and nothing is validated or derived. Ints
 * stay 0 and dates stay null until they are set.
 */
package com.dallavo.bean;

/**
 * 预警指数 bean类
 */
public class Yu_Exponent {

    /**
     * Unlike the other counts it carries no label. Like them it is a plain int with no range
     * check, so negative values are stored as given.
     */
    private int exposureColumn;

    /**
     * Bean-style introspection takes the property name expenditureCauton from this exact spelling,
     * since the getter and setter use it too.
     */
    private int expenditureCauton;

    /*** 监测地域 */
    private int region;

    /*** 媒体报道 */
    private int meitibaodao;

    /*** 群众举报件数 */
    private int massesReport;

    /*** 产品召回 */
    private int productRecall;

    /*** 质量通报 */
    private int qualityNotice;

    /*** 开始时间 */
    private String beginDate;

    /*** 结束时间 */
    private String endDate;

    public int getMeitibaodao() {
        return meitibaodao;
    }

    public void setMeitibaodao(int meitibaodao) {
        this.meitibaodao = meitibaodao;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getExpenditureCauton() {
        return expenditureCauton;
    }

    public void setExpenditureCauton(int expenditureCauton) {
        this.expenditureCauton = expenditureCauton;
    }

    public int getExposureColumn() {
        return exposureColumn;
    }

    public void setExposureColumn(int exposureColumn) {
        this.exposureColumn = exposureColumn;
    }

    public int getMassesReport() {
        return massesReport;
    }

    public void setMassesReport(int massesReport) {
        this.massesReport = massesReport;
    }

    public int getProductRecall() {
        return productRecall;
    }

    public void setProductRecall(int productRecall) {
        this.productRecall = productRecall;
    }

    public int getQualityNotice() {
        return qualityNotice;
    }

    public void setQualityNotice(int qualityNotice) {
        this.qualityNotice = qualityNotice;
    }

    public int getRegion() {
        return region;
    }

    public void setRegion(int region) {
        this.region = region;
    }

}
