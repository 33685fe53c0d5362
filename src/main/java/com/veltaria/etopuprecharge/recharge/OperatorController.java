/*
 * Builds fixed lists of operator code and display-name pairs for the recharge screens: one for
 * mobile prepaid, one for DTH and one for postpaid. Each list starts with a "-1" / "Select
 * Operator" entry, so a picker built from it opens on a prompt rather than a real operator. Every
 * call builds and returns a new ArrayList, so callers may change their copy freely. The mobile
 * list comes from a static method, while the DTH and postpaid lists need an instance.
 */
package com.veltaria.etopuprecharge.recharge;

import java.util.ArrayList;

public class OperatorController {
    /**
     * Codes are not unique in this list: "RG" appears three times, and "UN" and "DCS" twice each.
     * A code alone therefore cannot be mapped back to a single display name.
     */
    public static ArrayList<OperatorAPI> getMobileOperators() {
        ArrayList<OperatorAPI> opList = new ArrayList<OperatorAPI>();
        // Index 0 is the prompt entry with code "-1". A screen that checks for a selected position
        // below 1 rejects it.
        opList.add(new OperatorAPI("-1", "Select Operator"));
        opList.add(new OperatorAPI("RG", "RELIANCE"));
        opList.add(new OperatorAPI("DCS", "DOCOMO NORMAL"));
        opList.add(new OperatorAPI("UN", "TELENOR"));
        opList.add(new OperatorAPI("AT", "AIRTEL"));
        opList.add(new OperatorAPI("ID", "IDEA"));
        opList.add(new OperatorAPI("VD", "VODAFONE"));
        opList.add(new OperatorAPI("BSR", "BSNL SPECIAL"));
        opList.add(new OperatorAPI("BS", "BSNL TOPUP"));
        opList.add(new OperatorAPI("UN", "TELENOR TOPUP"));
        opList.add(new OperatorAPI("UNS", "TELENOR SPECIAL"));
        opList.add(new OperatorAPI("AR", "AIRCEL"));
        opList.add(new OperatorAPI("RG", "RELIANCE CDMA"));
        opList.add(new OperatorAPI("RG", "RELIANCE GSM"));
        opList.add(new OperatorAPI("DC", "DOCOMO TOPUP"));
        opList.add(new OperatorAPI("DCS", "DOCOMO SPECIAL"));
        opList.add(new OperatorAPI("VN", "VIDEOCON TOPUP"));
        opList.add(new OperatorAPI("VNS", "VIDEOCON SPECIAL"));
        opList.add(new OperatorAPI("MT", "MTS"));
        opList.add(new OperatorAPI("LP", "LOOP"));
        opList.add(new OperatorAPI("MN", "MTNL"));
        opList.add(new OperatorAPI("TI", "TATA INDICOM"));
        opList.add(new OperatorAPI("MNS", "MTNL SPECIAL"));
        return opList;
    }

    /**
     * This list has the same prompt-first layout as the mobile list but is reached through an
     * instance, unlike the static mobile method.
     */
    public ArrayList<OperatorAPI> getDTHOperators() {
        ArrayList<OperatorAPI> opList = new ArrayList<OperatorAPI>();
        opList.add(new OperatorAPI("-1", "Select Operator"));
        opList.add(new OperatorAPI("ATD", "AIRTEL DTH"));
        opList.add(new OperatorAPI("DT", "DISH TV"));
        opList.add(new OperatorAPI("BT", "BIG TV"));
        opList.add(new OperatorAPI("TS", "TATA SKY"));
        opList.add(new OperatorAPI("VT", "VIDEOCON D2H"));
        opList.add(new OperatorAPI("dd", "ZING TV"));
        return opList;
    }

    /**
     * Postpaid codes here differ from the prepaid codes for the same operators, for example "AP"
     * here against "AT" in the mobile list.
     */
    public ArrayList<OperatorAPI> getPostpaidOperators() {
        ArrayList<OperatorAPI> opList = new ArrayList<OperatorAPI>();
        opList.add(new OperatorAPI("-1", "Select Operator"));
        opList.add(new OperatorAPI("ACP", "AIRCEL POSTPAID"));
        opList.add(new OperatorAPI("AP", "AIRTEL POSTPAID"));
        opList.add(new OperatorAPI("DCP", "DOCOMO POSTPAID"));
        opList.add(new OperatorAPI("PM", "MTS POSTPAID"));
        opList.add(new OperatorAPI("VDP", "VODAFONE POSTPAID"));
        opList.add(new OperatorAPI("IP", "IDEA POSTPAID"));
        opList.add(new OperatorAPI("BP", "BSNL POSTPAID"));
        opList.add(new OperatorAPI("RGP", "RELIANCE POSTPAID"));
        opList.add(new OperatorAPI("LMP", "LOOP POSTPAID"));
        return opList;
    }
}
