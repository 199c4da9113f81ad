/*
 * Parameter keys for the stats reports. PlayActionStats and PlayContextStats use these values as
 * keys in the parameter maps they pass to the stats requests. PlayActionStats also uses UT and ACT
 * as Bundle keys, to carry values between reportAction and sendBundleStats.
 */
package com.letv.android.client.sdk.api.stats;

public interface IStatsContext {

   String AC = "ac";
   String ACT = "act";
   String PRG = "prg";
   String PT = "pt";
   String CID = "cid";
   String PID = "pid";
   String VID = "vid";
   String VLEN = "vlen";
   String LID = "lid";
   String SID = "sid";
   String ZID = "zid";
   String UU = "uu";
   String VU = "vu";
   String CH = "ch";
   String VT = "vt";
   String PY = "py";
   String AP = "ap";
   String TY = "ty";
   String STC = "stc";
   String JOINT = "joint";
   String CUSTID = "custid";
   String UUID = "uuid";
   String P = "p";
   String EP = "ep";
   String ERR = "err";
   String PAY = "pay";
   String APPRUNID = "apprunid";
   String CDEV = "cdev";
   String CAID = "caid";
   String EC = "ec";
   String CVID = "cvid";
   String PR = "pr";
   String ADDR = "addr";
   String GSLBR = "gslbr";
   String MR = "mr";
   String LOGCONTENT = "logcontent";
   String URL = "url";
   String CURL = "curl";
   String UT = "ut";
   String CU = "cu";
}
