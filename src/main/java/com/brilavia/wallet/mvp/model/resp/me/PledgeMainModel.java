/*
 * Holds a pledge summary in one object: network-wide totals, storage capacity figures, the user's
 * own amounts and yesterday's figures. Every field is a String with a plain getter and setter.
 * Numbers, including byte counts and eight-decimal amounts, therefore arrive and leave as text,
 * and any arithmetic on them needs parsing first.
 */
package com.brilavia.wallet.mvp.model.resp.me;

public class PledgeMainModel {

    /**
     * "minerBtdRitalin（代表全网累计产生BTD数量）": "0.00000000",
     *     "btdAccumulateManage（代表所有抵押用户累计管理BTD数量，精策BTD管理所用）": "0.00000000",
     *     "total（抵押的存储空间的总量B）": 276557375229,
     *     "used（已抵押的存储空间B）": 0,
     *     "use（可以抵押的存储空间B）": 276557375229,
     *     "priorityQueue（优先排队量B）": 0,
     *     "yesTotalBtd（昨日算力BTD发放总量）": "0.00000000",
     *     "yesBtdRitalin（昨日全网累计产生BTD数量）": "0.00000000",
     *     "yesBtdAccumulateAp（昨日累计算力总量HDT/每万BTD产生ITDC量）": "0.00004589",
     *     "yesTenThousandBtd（昨日算力每万BTD产生ITDC量）": "0.00004589",
     *     "ritalinDay（今日算力BTD发放总量）": "0.00000000",
     *     "btdRitalin（BTD管理所用­）": "0",
     *     "normalTBtd（tBtdRitalin的总数）tBtdRitalin（精策BTD管理所用-T-BTD级别）": "0" ,
     *     "yesAddCpAmount（昨日该用户新增算力）": "0",
     *     "yesRitalinDay（昨日该用户算力产生的BTD）": "0",
     *     "btdManageSum（该用户累计管理BTD数量）": "0.00000000",
     *     "capacitys(购买容量等级)": [
     *             "32M",
     *             "64M"
     *         ],
     *     "dockingAmount（可兑付数量 hdt）": "64",
     *     "notDockingAmount（标准兑付中数量数量 hdt）": "32",
     *     "amountTotal（抵押数量合计）": "96",
     *     "yesAddCpUsers（昨日该用户新增算力用户数 ）": "0",
     *     "canRedeemAmount（该用户可以赎回数量 ）": "0",
     *     "seedCount（买入次数种子数）": "0",
     *     "update": "2020-06-28 21:22:21"
     */

    private String minerBtdRitalin;//（全网累计产生BTD数量）
    /**
     * Amounts such as btdAccumulateManage come with eight decimals, for example "0.00000000" in
     * the sample. Keeping them as strings preserves that precision and the trailing zeros for
     * display.
     */
    private String btdAccumulateManage;//（所有抵押用户累计管理BTD数量，精策BTD管理所用）
    /**
     * total, used and use are byte counts. In the sample, total 276557375229 equals used 0 plus
     * use 276557375229, a value above the int limit of 2147483647, so parsing them needs long or
     * BigDecimal. Nothing in this class keeps the three consistent.
     */
    private String total;//（抵押的存储空间的总量B）
    private String used;//（已抵押的存储空间B）
    private String use;//（可以抵押的存储空间B）
    private String btdManageSum;// 该用户累计管理BTD数量
    /**
     * In the sample, amountTotal 96 is dockingAmount 64 plus notDockingAmount 32. The class stores
     * the three values separately and never computes or checks that sum.
     */
    private String dockingAmount;// 可兑付数量
    private String notDockingAmount;//标准兑付中数量数量
    private String amountTotal;//抵押数量合计
    private String canRedeemAmount;//可赎回

    private String priorityQueue;
    private String capacitys;
    private String ritalinDay;

    private String btdRitalin;
    /**
     * The field name puts a lower-case t before an upper-case letter, which is why its accessors
     * are spelled gettBtdRitalin and settBtdRitalin.
     */
    private String tBtdRitalin;
    private String yesBtdRitalin;// 昨日全网累计产生BTD数量
    /**
     * ritalinDay and yesRitalinDay are independent fields, and nothing here rolls today's value
     * into yesterday's.
     */
    private String yesRitalinDay;// 昨日该用户算力产生的BTD

    private String yesAddCpAmount;
    private String yesAddCpUsers;//yesAddCpUsers昨日该用户新增算力用户数
    private String yesTotalBtd;//昨日算力BTD发放总量
    /**
     * yesBtd has no entry in the sample above and no comment. It is stored and returned like every
     * other field.
     */
    private String yesBtd;

    /**
     * In the sample, yesBtdAccumulateAp and yesTenThousandBtd both read "0.00004589", but they are
     * separate fields, and setting one leaves the other unchanged.
     */
    private String yesBtdAccumulateAp;// 昨日累计算力总量HDT/每万BTD产生ITDC量
    private String yesTenThousandBtd;// 昨日算力每万BTD产生ITDC量
    /**
     * seedCount is a count but is stored as text like the other fields, so the sample's "0" must
     * be parsed to an int before it is used in arithmetic.
     */
    private String seedCount;//买入次数种子数

    /**
     * The getters and setters are not grouped by field. Each one reads or writes only its own
     * field and has no side effects.
     */
    public String getYesTenThousandBtd() {
        return yesTenThousandBtd;
    }

    public void setYesTenThousandBtd(String yesTenThousandBtd) {
        this.yesTenThousandBtd = yesTenThousandBtd;
    }

    public void setBtdManageSum(String btdManageSum) {
        this.btdManageSum = btdManageSum;
    }

    public void setBtdAccumulateManage(String btdAccumulateManage) {
        this.btdAccumulateManage = btdAccumulateManage;
    }

    public void setAmountTotal(String amountTotal) {
        this.amountTotal = amountTotal;
    }

    public void setDockingAmount(String dockingAmount) {
        this.dockingAmount = dockingAmount;
    }

    public void setNotDockingAmount(String notDockingAmount) {
        this.notDockingAmount = notDockingAmount;
    }

    public void setCanRedeemAmount(String canRedeemAmount) {
        this.canRedeemAmount = canRedeemAmount;
    }

    public void setYesBtdAccumulateAp(String yesBtdAccumulateAp) {
        this.yesBtdAccumulateAp = yesBtdAccumulateAp;
    }

    public void setYesBtd(String yesBtd) {
        this.yesBtd = yesBtd;
    }

    public void setYesBtdRitalin(String yesBtdRitalin) {
        this.yesBtdRitalin = yesBtdRitalin;
    }

    public void setMinerBtdRitalin(String minerBtdRitalin) {
        this.minerBtdRitalin = minerBtdRitalin;
    }

    public void setBtdRitalin(String btdRitalin) {
        this.btdRitalin = btdRitalin;
    }

    public void settBtdRitalin(String tBtdRitalin) {
        this.tBtdRitalin = tBtdRitalin;
    }

    public void setYesRitalinDay(String yesRitalinDay) {
        this.yesRitalinDay = yesRitalinDay;
    }

    public void setRitalinDay(String ritalinDay) {
        this.ritalinDay = ritalinDay;
    }

    public void setYesTotalBtd(String yesTotalBtd) {
        this.yesTotalBtd = yesTotalBtd;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setUsed(String used) {
        this.used = used;
    }

    public void setUse(String use) {
        this.use = use;
    }

    public void setPriorityQueue(String priorityQueue) {
        this.priorityQueue = priorityQueue;
    }

    public void setYesAddCpUsers(String yesAddCpUsers) {
        this.yesAddCpUsers = yesAddCpUsers;
    }

    public void setYesAddCpAmount(String yesAddCpAmount) {
        this.yesAddCpAmount = yesAddCpAmount;
    }

    public void setSeedCount(String seedCount) {
        this.seedCount = seedCount;
    }

    public void setCapacitys(String capacitys) {
        this.capacitys = capacitys;
    }

    public String getBtdManageSum() {
        return btdManageSum;
    }

    public String getBtdAccumulateManage() {
        return btdAccumulateManage;
    }

    public String getAmountTotal() {
        return amountTotal;
    }

    public String getDockingAmount() {
        return dockingAmount;
    }

    public String getNotDockingAmount() {
        return notDockingAmount;
    }

    public String getCanRedeemAmount() {
        return canRedeemAmount;
    }

    public String getYesBtdAccumulateAp() {
        return yesBtdAccumulateAp;
    }

    public String getYesBtd() {
        return yesBtd;
    }

    public String getYesBtdRitalin() {
        return yesBtdRitalin;
    }

    public String getMinerBtdRitalin() {
        return minerBtdRitalin;
    }

    public String getBtdRitalin() {
        return btdRitalin;
    }

    public String gettBtdRitalin() {
        return tBtdRitalin;
    }

    public String getYesRitalinDay() {
        return yesRitalinDay;
    }

    public String getRitalinDay() {
        return ritalinDay;
    }

    public String getYesTotalBtd() {
        return yesTotalBtd;
    }

    public String getTotal() {
        return total;
    }

    public String getUsed() {
        return used;
    }

    public String getUse() {
        return use;
    }

    public String getPriorityQueue() {
        return priorityQueue;
    }

    public String getYesAddCpUsers() {
        return yesAddCpUsers;
    }

    public String getYesAddCpAmount() {
        return yesAddCpAmount;
    }

    public String getSeedCount() {
        return seedCount;
    }

    public String getCapacitys() {
        return capacitys;
    }
}
