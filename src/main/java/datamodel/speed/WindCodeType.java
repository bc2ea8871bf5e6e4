/*
 * Maps a security code string to an integer type code by testing its suffix after the dot, then
 * falls back to parsing the numeric part of the code and checking it against fixed ranges.
 * getWindSecType delegates to getSecurityTypeStr, and isHKAboard reuses the same classification to
 * test whether the result is one of three codes. No state is kept, so each call classifies its
 * string from scratch. Null or empty input gives -1, and so does a code without a dot that none of
 * the earlier checks catch.
 */
package datamodel.speed;

import datamodel.network.CommonFunc;

public class WindCodeType {
    /**
     * Thin alias of getSecurityTypeStr, so both return the same value for every input.
     */
    public static int getWindSecType(String WindCode) {
        return getSecurityTypeStr(WindCode);
    }

   /**
    * The checks run in a fixed order: the exchange suffix groups, then CommonFunc.isFundNV, then
    * the single-suffix rules, and only then the numeric ranges. The first branch that matches
    * wins, so moving a branch can change the result for a code that matches several rules.
    */
   public static int getSecurityTypeStr(String secucode) {
        int windsectype;

       if (secucode == null || secucode.length() < 1) {
           windsectype = -1;
       }else if(secucode.endsWith(".SHF") || secucode.endsWith(".DCE") ||
                 secucode.endsWith(".SGE") || secucode.endsWith(".CZC") || secucode.endsWith(".CFE")){
           // 期货
           if (secucode.toUpperCase().startsWith("IF") && secucode.endsWith(".CFE")) {
               windsectype = 65;
           }else{
           windsectype = 112;
           }
       }else if (secucode.endsWith(".LME")||secucode.endsWith(".IPE")||
        		   secucode.endsWith(".CBT")||secucode.endsWith(".CME")
        		   ||secucode.endsWith(".NYM")||secucode.endsWith(".NYB")
 				|| secucode.endsWith(".BCE")){//大宗商品（期货）
           windsectype = 64;
       } else if(CommonFunc.isFundNV(secucode)) {
           windsectype = 35;
       }else if (secucode.equalsIgnoreCase("ONS.IB")){
           windsectype = 81;
       } else if (secucode.endsWith(".CMX")) {
           windsectype = 82;
       }else {
           int dotPos;

           int left=0;
           int right=0;
           //查找证券的类型
           dotPos = secucode.indexOf(".");

           if (-1 == dotPos) {
               windsectype = -1;
           } else {
               left = dotPos;
               if (secucode.endsWith(".HK")) {   // 在港股列表中
                   windsectype = 2;
               } else if (secucode.endsWith(".HI")) {// 恒生指数
                   windsectype = 22;
               } else if (secucode.endsWith(".SG")) {
                   windsectype = 3;
               } else if (secucode.endsWith(".WI")) {
                   windsectype = 20;
               } else if (secucode.endsWith(".SI")) {
                   windsectype = 18;
               } else if (secucode.endsWith(".SHB") || secucode.endsWith(".SZB")
                       || secucode.endsWith(".GI") || secucode.endsWith(".CSI")||secucode.endsWith("TWII.TW")) {
                   // TWII.TW is caught here, ahead of the general .TW branch below that would
                   // otherwise give it 97.
                   windsectype = 17;
               }else if(secucode.endsWith(".OC") || secucode.endsWith(".CS") ){
                   windsectype = 67;
               }else if(secucode.endsWith(".FX") || secucode.endsWith(".EX") ){
                   windsectype = 81;
               }else if(secucode.endsWith(".NM") ){
                   windsectype = 64;
               }else if (secucode.endsWith(".L") || secucode.endsWith(".N") || secucode.endsWith(".O") ||secucode.endsWith(".A") ||  secucode.endsWith(".OO") ) {  // 美股
                   // The single-letter suffixes are tested with the dot, so "AAPL.O" gives 3 but a
                   // code ending in ".SO" does not match ".O".
                   windsectype = 3;
               } else if (secucode.endsWith(".XT")){
                   windsectype = 35;
               } else if(secucode.endsWith(".TW") || secucode.endsWith(".TWO")){
                   windsectype = 97;
               } else if (secucode.endsWith(".OF")) {
                   windsectype = 35;
               } else {
                   //_U.CNY
                   left = secucode.indexOf("_");
                   right = secucode.indexOf("V.");
                   String codeStr ="";
                   // The numeric part is taken in one of three ways: from the first underscore up
                   // to the dot, from the start up to the first "V.", or from the start up to the
                   // first dot.
                   if(left != -1){
                       // When the underscore sits just before the dot, or after it, no text lies
                       // between them and 67 is returned at once. For example, "A_.X" has dotPos -
                       // left = 1.
                       if((dotPos - left)<=1)
                           return 67;
                       codeStr = secucode.substring(left,dotPos);
                   }else if(right != -1){
                       // If right is 0 (the code starts with "V."), codeStr stays empty and the
                       // code falls through to the final 67.
                       if(right>0)
                           codeStr = secucode.substring(0,right);
                   }else{
                       left = secucode.indexOf(".");
                       codeStr = secucode.substring(0,left);
                   }

                   if (codeStr != null && codeStr.length() >= 1) {
                       int v = 0;
                       // Any parse failure, such as non-digit text or an out-of-range number,
                       // leaves v at 0. That sends the code to the non-numeric branches below.
                       try {
                           v = Integer.parseInt(codeStr);
                       } catch (Exception ex) {
                           v = 0;
                       }

                       if (v > 0) {
                           // && binds tighter than ||, so each pair of bounds forms one range. For
                           // example, "510300.SH" misses every range before the 510000-519999
                           // range and gets 35 there.
                           if ((v >= 30001) && (v <= 39999) || (v >= 580001) && (v <= 580999)) {
                               windsectype = 36;
                           }else if((v >= 900901) && (v <= 900999) || (v >= 200001) && (v <= 200999)) {  // B股
                               windsectype = 0;
                           } else if (secucode.endsWith(".SH") && (v >= 1) && (v <= 999)) {   // 上海指数
                               windsectype = 17;
                           } else if (secucode.endsWith(".SZ") && (v >= 399001) && (v <= 399999)) {   // 深圳指数
                               windsectype = 17;
                           } else if (((v >= 150001) && (v <= 150999)) || ((v >= 184600) && (v <= 184799))||((v >= 500001) && (v <= 500099))) {
                                if (secucode.endsWith(".SH")&&secucode.endsWith( ".SZ")){
                                    windsectype = 35;  // 封基
                                }else{
                                    windsectype =36;
                                }
                           } else if (((v >= 159001) && (v <= 159999)) || ((v >= 510000) && (v <= 519999))) {
                                    windsectype = 35;  // 指数基金
                           } else if (((v >= 160000) && (v <= 169999))) {
                               windsectype = 35;  // 指数基金
                           }else if (secucode.endsWith(".SZ") && ((v >= 9900) && (v <= 9999) || (v >= 10000) && (v <= 19999)
                                   || (v >= 100000) && (v <= 109999) || (v >= 111000) && (v <= 112999)|| (v >= 115000) && (v <= 115999)
                                   || (v >= 120000) && (v <= 129999))) {
                               windsectype = 67;  // 债券
                           } else if (secucode.endsWith(".SH") && ((v >= 9900) && (v <= 9999) || (v >= 10000) && (v <= 19999)
                                   || (v >= 20000) && (v <= 29999) || (v >= 110000) && (v <= 119999)
                                   || (v >= 120000) && (v <= 129999)|| (v >= 130000) && (v <= 130999))) {
                               windsectype = 67;  // 债券
                           } else if (((v >= 131800) && (v <= 131999)) || ((v >= 202001) && (v <= 204999))) {
                               windsectype = 67;  // 国债回购
                           } else if (secucode.endsWith(".IB")) {    //.IB指数报价
                               // A .IB code reaches this branch only when its number missed every
                               // range above.
                               windsectype = 67;
                           } else if (secucode.endsWith(".OO")) {
                               windsectype = 67;
                           } else {
                               windsectype = 0;
                           }
                       }else if(secucode.endsWith("IB")){
                           // For example, "USDCNY.IB" contains USD and gives 81, while "R001.IB"
                           // fails to parse and has no currency substring, so it gives 67.
                           if(secucode.indexOf("CNY") == -1  &&  //排除外汇
                                   secucode.indexOf("USD") == -1  &&  //排除外汇
                                   secucode.indexOf("EUR") == -1  &&  //排除外汇
                                   secucode.indexOf("JPY") == -1  &&  //排除外汇
                                   secucode.indexOf("GBP") == -1  &&  //排除外汇
                                   secucode.indexOf("HKD") == -1  &&  //排除外汇
                                   secucode.indexOf("CAD") == -1  &&  //排除外汇
                                   secucode.indexOf("AUD") == -1  &&  //排除外汇
                                   secucode.indexOf("NZD") == -1  &&  //排除外汇
                                   secucode.indexOf("CHF") == -1 ){
                               windsectype = 67;
                           }else{
                               windsectype = 81;
                           }
                       }else {
                           windsectype = 67;
                       }
                   } else {
                       windsectype = 67;
                   }
               }
           }
       }

        return windsectype;
    }

    public static boolean isHKAboard(String secucode) {
        int windsectype = getSecurityTypeStr(secucode);
        // Code 3 is shared by .SG and the US-style suffixes .L, .N, .O, .A and .OO, so those codes
        // also return true here.
        if (windsectype == 22 || windsectype == 3 || windsectype == 2) {
            return true;
        } else {
            return false;
        }
    }
}
