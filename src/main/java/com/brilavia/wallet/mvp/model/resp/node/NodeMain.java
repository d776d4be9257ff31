/*
 * Holds node and earnings statistics as plain fields with matching getters and setters, and does
 * no computation of its own. Four fields are ints, the node and group counts, and read 0 when
 * never set. Every other field is a String that reads null when never set, so amounts such as
 * capacities and BTD/HDT figures arrive as preformatted text. Each BTD value has an HDT twin;
 * setting one never changes the other. Callers parse or display these values as they see fit.
 */
package com.brilavia.wallet.mvp.model.resp.node;

public class NodeMain {

    /**
     * A String, unlike the int counts further down, so a missing value reads as null rather than
     * 0.
     */
    private String totalFile;

    /**
     * Its accessors are getSountry and setSountry, and their spelling must match the field's.
     */
    private String sountry;

    //本月新增的储存容量（-1:错误）
    private String addCapacity;

    //本月新增的节点个数（-1:错误）
    private String addNode;

    //本月新增的已使用容量（-1:错误）
    private String addUsedCapacity;

    //本月新增的文件个数（-1:错误）
    private String addFile;

    //本月新增的注册用户（-1:错误）
    private String addUser;

    //btd累计产出(即获取的btd）
    private String btd;
    /**
     * These four ints default to 0. Nothing checks them against each other: setting allCount 10,
     * onlineCount 3 and offlineCount 4 is accepted as given.
     */
    private int allCount;//所有节点总数
    private int offlineCount;//所有离线节点数
    private int onlineCount;//所有在线节点数
    private int groupCount;//所有分组数




    /**
     * Stored as text with any unit attached, so a value like the "0.00TB" shown here must have its
     * suffix removed before it can be parsed as a number.
     */
    private String validPowerSum;        //分组下有效容量 例如：0.00TB
    private String loanPowerSum;         //分组下借用容量 例如：0.01TB
    private String btdAccumulateAp;      //BTD待领取 例如：0.30
    private String hdtAccumulateAp;      //HDT待领取 例如：1.00
    private String yesBtdAccumulateAp;   //BTD本周累计 例如：0.00
    private String yesHdtAccumulateAp;   //HDT本周累计 例如：0.10
    private String btdStandbySum;        //BTD流水收益 4.00
    private String hdtStandbySum;        //HDT流水收益 10.00

    //BTD累计收益   10.00
    private String btdRitalin;
    //BTD累计收益 羲和之翼
    private String minerBtdRitalin;
    //HDT累计收益 羲和之翼
    private String minerHdtRitalin;
    //HDT累计收益   10.00
    private String hdtRitalin;
    //昨日BTD累计收益   10.00
    private String yesBtdRitalin;
    //    昨日HDT累计收益   10.00
    private String yesHdtRitalin;
    //HDT Android累计收益    2.00
    private String tHdtRitalin;
    /**
     * Separate from yesBtdRitalin and yesHdtRitalin; no code here derives one pair from the other.
     */
    private String yesBtd;
    private String yesHdt;

    /**
     * Free-form Strings with no format enforced; the getters return exactly what the setters
     * stored.
     */
    private String ritalinDay;
    private String yesRitalinDay;

    public String getYesRitalinDay() {
        return yesRitalinDay;
    }

    public void setYesRitalinDay(String yesRitalinDay) {
        this.yesRitalinDay = yesRitalinDay;
    }

    public String getRitalinDay() {
        return ritalinDay;
    }

    public void setRitalinDay(String ritalinDay) {
        this.ritalinDay = ritalinDay;
    }

    public String getMinerBtdRitalin() {
        return minerBtdRitalin;
    }

    public void setMinerBtdRitalin(String minerBtdRitalin) {
        this.minerBtdRitalin = minerBtdRitalin;
    }


    public void setYesHdt(String yesHdt) {
        this.yesHdt = yesHdt;
    }

    public void setYesBtd(String yesBtd) {
        this.yesBtd = yesBtd;
    }

    public void setYesHdtRitalin(String yesHdtRitalin) {
        this.yesHdtRitalin = yesHdtRitalin;
    }

    public void setYesBtdRitalin(String yesBtdRitalin) {
        this.yesBtdRitalin = yesBtdRitalin;
    }

    public void setMinerHdtRitalin(String minerHdtRitalin) {
        this.minerHdtRitalin = minerHdtRitalin;
    }

    public void setHdtRitalin(String hdtRitalin) {
        this.hdtRitalin = hdtRitalin;
    }

    public void setBtdRitalin(String btdRitalin) {
        this.btdRitalin = btdRitalin;
    }

    /**
     * The accessor keeps the field's lowercase t after the set or get prefix, as gettHdtRitalin
     * does below.
     */
    public void settHdtRitalin(String tHdtRitalin) {
        this.tHdtRitalin = tHdtRitalin;
    }

    public void settBtdRitalin(String tBtdRitalin) {
        this.tBtdRitalin = tBtdRitalin;
    }

    /**
     * Declared below its setter, which Java allows because field order within a class body does
     * not affect methods. It is read through gettBtdRitalin and written through settBtdRitalin.
     */
    private String tBtdRitalin;

    public String getYesHdt() {
        return yesHdt;
    }

    public String getYesBtd() {
        return yesBtd;
    }

    public String getYesHdtRitalin() {
        return yesHdtRitalin;
    }

    public String getYesBtdRitalin() {
        return yesBtdRitalin;
    }

    public String getMinerHdtRitalin() {
        return minerHdtRitalin;
    }

    public String getHdtRitalin() {
        return hdtRitalin;
    }

    public String getBtdRitalin() {
        return btdRitalin;
    }

    public String gettHdtRitalin() {
        return tHdtRitalin;
    }

    public String gettBtdRitalin() {
        return tBtdRitalin;
    }

    public void setBtdStandbySum(String btdStandbySum) {
        this.btdStandbySum = btdStandbySum;
    }

    public void setHdtStandbySum(String hdtStandbySum) {
        this.hdtStandbySum = hdtStandbySum;
    }

    public void setBtdAccumulateAp(String btdAccumulateAp) {
        this.btdAccumulateAp = btdAccumulateAp;
    }

    public void setHdtAccumulateAp(String hdtAccumulateAp) {
        this.hdtAccumulateAp = hdtAccumulateAp;
    }

    public void setYesBtdAccumulateAp(String yesBtdAccumulateAp) {
        this.yesBtdAccumulateAp = yesBtdAccumulateAp;
    }

    public void setYesHdtAccumulateAp(String yesHdtAccumulateAp) {
        this.yesHdtAccumulateAp = yesHdtAccumulateAp;
    }

    public void setValidPowerSum(String validPowerSum) {
        this.validPowerSum = validPowerSum;
    }

    public void setLoanPowerSum(String loanPowerSum) {
        this.loanPowerSum = loanPowerSum;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public void setOfflineCount(int offlineCount) {
        this.offlineCount = offlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public String getBtdStandbySum() {
        return btdStandbySum;
    }

    public String getHdtStandbySum() {
        return hdtStandbySum;
    }

    public String getBtdAccumulateAp() {
        return btdAccumulateAp;
    }

    public String getHdtAccumulateAp() {
        return hdtAccumulateAp;
    }

    public String getYesBtdAccumulateAp() {
        return yesBtdAccumulateAp;
    }

    public String getYesHdtAccumulateAp() {
        return yesHdtAccumulateAp;
    }



    public String getValidPowerSum() {
        return validPowerSum;
    }

    public String getLoanPowerSum() {
        return loanPowerSum;
    }

    public int getAllCount() {
        return allCount;
    }

    public int getOfflineCount() {
        return offlineCount;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public int getGroupCount() {
        return groupCount;
    }





    public String getSountry() {
        return sountry;
    }

    public String getTotalFile() {
        return totalFile;
    }

    /**
     * Returns the raw String, so the -1 error marker noted on the add* fields comes back as the
     * text "-1" and must be compared or parsed by the caller.
     */
    public String getAddCapacity() {
        return addCapacity;
    }

    public String getAddNode() {
        return addNode;
    }

    public String getAddUsedCapacity() {
        return addUsedCapacity;
    }

    public String getAddFile() {
        return addFile;
    }

    public String getAddUser() {
        return addUser;
    }


    public String getBtd() {
        return btd;
    }

    public void setSountry(String sountry) {
        this.sountry = sountry;
    }

    public void setTotalFile(String totalFile) {
        this.totalFile = totalFile;
    }

    public void setAddCapacity(String addCapacity) {
        this.addCapacity = addCapacity;
    }

    public void setAddNode(String addNode) {
        this.addNode = addNode;
    }

    public void setAddUsedCapacity(String addUsedCapacity) {
        this.addUsedCapacity = addUsedCapacity;
    }

    public void setAddFile(String addFile) {
        this.addFile = addFile;
    }

    public void setAddUser(String addUser) {
        this.addUser = addUser;
    }

    public void setBtd(String btd) {
        this.btd = btd;
    }
}
