/*
 * Plain holder for one operator's id, name and icon strings, plus a built-in JSON catalogue of
 * operators. Each single-argument constructor fills exactly one field, and the three-argument
 * constructor fills all three, so which getters return null depends on the constructor used. The
 * catalogue constant is not parsed in this class. Any code that builds operator lists from it
 * reads the "results" array and maps each entry's ID and OperatorName (and optionally Img) into
 * this class.
 */
package in.seldeto.app.bills.AndroidFunctionsClass;

public class OperatorHelper {
    /**
     * Package-private and never defaulted, so any field a constructor skips stays null. For
     * example, new OperatorHelper(15) leaves Name and Icon null.
     */
    String Name;
    String Id;
    String Icon;
    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }


    /**
     * Single JSON object whose "results" array holds flat entries. Each entry has the string keys
     * ID, OperatorName, Img, Length, ind and Type, and every value, numbers included, is quoted as
     * a string. Entries are grouped by Type ("1", "2", "3", "5", "6", "9", "10"), and IDs are not
     * in numeric order. Length is usually "10", "11", "12" or "0", but one entry has it empty, so
     * a parser that turns it into an int must handle that case. Some OperatorName values carry a
     * leading or trailing space, so exact-match lookups on names should trim first.
     */
    public static final String JSON_STRING = "{\"results\":[{\"ID\":\"15\",\"OperatorName\":\"AIRCEL\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"1\"},{\"ID\":\"14\",\"OperatorName\":\"AIRTEL\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"1\"},{\"ID\":\"9\",\"OperatorName\":\"BSNL\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"1\"},{\"ID\":\"128\",\"OperatorName\":\"BSNL-SPECIAL TARIFF\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"1\"},{\"ID\":\"2\",\"OperatorName\":\"IDEA\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"1\"},{\"ID\":\"145\",\"OperatorName\":\"JioSpecial\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"1\"},{\"ID\":\"7\",\"OperatorName\":\"MTNL\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"1\"},{\"ID\":\"129\",\"OperatorName\":\"MTNL-SPECIAL TARIFF\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"1\"},{\"ID\":\"4\",\"OperatorName\":\"MTS\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"1\"},{\"ID\":\"3\",\"OperatorName\":\"RELIANCE\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"1\"},{\"ID\":\"143\",\"OperatorName\":\"Reliance JIO\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"1\"},{\"ID\":\"10\",\"OperatorName\":\"S TEL\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"1\"},{\"ID\":\"16\",\"OperatorName\":\"TATA DOCOMO CDMA\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"1\"},{\"ID\":\"13\",\"OperatorName\":\"TATA DOCOMO GSM\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"1\"},{\"ID\":\"130\",\"OperatorName\":\"TATA DOCOMO GSM-SPECIAL TARIFF\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"1\"},{\"ID\":\"8\",\"OperatorName\":\"TELENOR\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"1\"},{\"ID\":\"116\",\"OperatorName\":\"Telenor Special\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"1\"},{\"ID\":\"12\",\"OperatorName\":\"VIDEOCON\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"1\"},{\"ID\":\"131\",\"OperatorName\":\"VIDEOCON-SPECIAL TARIFF\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"1\"},{\"ID\":\"5\",\"OperatorName\":\"VODAFONE\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"1\"},{\"ID\":\"17\",\"OperatorName\":\"Airtel Digital TV\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"2\"},{\"ID\":\"18\",\"OperatorName\":\"Dish TV\",\"Img\":\"\",\"Length\":\"11\",\"ind\":\"\",\"Type\":\"2\"},{\"ID\":\"19\",\"OperatorName\":\"Reliance Digital TV\",\"Img\":\"\",\"Length\":\"12\",\"ind\":\"\",\"Type\":\"2\"},{\"ID\":\"20\",\"OperatorName\":\"Sun Direct\",\"Img\":\"\",\"Length\":\"11\",\"ind\":\"\",\"Type\":\"2\"},{\"ID\":\"21\",\"OperatorName\":\"Tata Sky\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"2\"},{\"ID\":\"22\",\"OperatorName\":\"Videocon d2h\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"2\"},{\"ID\":\"23\",\"OperatorName\":\"Airtel Landline\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"3\"},{\"ID\":\"24\",\"OperatorName\":\"Bsnl Landline\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"3\"},{\"ID\":\"26\",\"OperatorName\":\"Reliance Landline\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"3\"},{\"ID\":\"27\",\"OperatorName\":\"Tata Docomo Landline\",\"Img\":\"\",\"Length\":\"\",\"ind\":\"\",\"Type\":\"3\"},{\"ID\":\"93\",\"OperatorName\":\" ASSAM ELECTRICITY\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"5\"},{\"ID\":\"92\",\"OperatorName\":\"Ajmer Vidyut Vitran Nigam - RAJASTHAN\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"5\"},{\"ID\":\"94\",\"OperatorName\":\"BENGALURU ELECTRICITY\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"5\"},{\"ID\":\"95\",\"OperatorName\":\"BEST Undertaking - MUMBAI ELECTRICITY\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"5\"},{\"ID\":\"96\",\"OperatorName\":\"BSES Rajdhani - DELHI ELECTRICITY\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"5\"},{\"ID\":\"97\",\"OperatorName\":\"BSES Yamuna - DELHI ELECTRICITY\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"5\"},{\"ID\":\"98\",\"OperatorName\":\"CESC - WEST BENGAL ELECTRICITY\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"5\"},{\"ID\":\"99\",\"OperatorName\":\"CSEB - CHHATTISGARH ELECTRICITY\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"5\"},{\"ID\":\"100\",\"OperatorName\":\"DHBVN - HARYANA ELECTRICITY\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"5\"},{\"ID\":\"101\",\"OperatorName\":\"DNHPDCL - DADRA & NAGAR HAVELI\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"5\"},{\"ID\":\"102\",\"OperatorName\":\"India Power ELECTRICITY\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"5\"},{\"ID\":\"103\",\"OperatorName\":\"Jaipur Vidyut Vitran Nigam - RAJASTHAN \",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"5\"},{\"ID\":\"104\",\"OperatorName\":\"Jamshedpur Utilities & Services \",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"5\"},{\"ID\":\"105\",\"OperatorName\":\"Jodhpur Vidyut Vitran Nigam - RAJASTHAN \",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"5\"},{\"ID\":\"106\",\"OperatorName\":\"Madhya Kshetra Vitaran - MADHYA PRADESH\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"5\"},{\"ID\":\"135\",\"OperatorName\":\"MSEDC\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"5\"},{\"ID\":\"107\",\"OperatorName\":\"Noida Power - NOIDA ELECTRICITY\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"5\"},{\"ID\":\"108\",\"OperatorName\":\"Odisha Discoms - ODISHA ELECTRICITY\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"5\"},{\"ID\":\"109\",\"OperatorName\":\"Paschim Kshetra Vitaran - MADHYA PRADESH\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"5\"},{\"ID\":\"110\",\"OperatorName\":\"Reliance Energy - MUMBAI ELECTRICITY\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"5\"},{\"ID\":\"111\",\"OperatorName\":\"Southern Power - ANDHRA PRADESH\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"5\"},{\"ID\":\"112\",\"OperatorName\":\"Southern Power - TELANGANA ELECTRICITY\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"5\"},{\"ID\":\"113\",\"OperatorName\":\"Tata Power - DELHI ELECTRICITY\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"5\"},{\"ID\":\"114\",\"OperatorName\":\"Torrent Power ELECTRICITY\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"5\"},{\"ID\":\"126\",\"OperatorName\":\"AIRCEL POSTPAID\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"6\"},{\"ID\":\"117\",\"OperatorName\":\"Airtel PostPaid\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"6\"},{\"ID\":\"124\",\"OperatorName\":\"BSNL POSTPAID\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"6\"},{\"ID\":\"127\",\"OperatorName\":\"Domestic Hotel\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"6\"},{\"ID\":\"118\",\"OperatorName\":\"IDEA POSTPAID\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"6\"},{\"ID\":\"144\",\"OperatorName\":\"JIOPostpaid\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"6\"},{\"ID\":\"125\",\"OperatorName\":\"MTS POSTPAID\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"6\"},{\"ID\":\"120\",\"OperatorName\":\"RELIANCE POSTPAID\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"6\"},{\"ID\":\"123\",\"OperatorName\":\"TATA CDMA POSTPAID\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"6\"},{\"ID\":\"122\",\"OperatorName\":\"TATA DOCOMO POSTPAID\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"6\"},{\"ID\":\"119\",\"OperatorName\":\"VODAFONE POSTPAID\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"6\"},{\"ID\":\"132\",\"OperatorName\":\"ADANI GAS\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"9\"},{\"ID\":\"133\",\"OperatorName\":\"GUJARAT GAS\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"9\"},{\"ID\":\"134\",\"OperatorName\":\"INDRAPRASTHA GAS\",\"Img\":\"\",\"Length\":\"0\",\"ind\":\"\",\"Type\":\"9\"},{\"ID\":\"136\",\"OperatorName\":\"DMR\",\"Img\":\"\",\"Length\":\"10\",\"ind\":\"\",\"Type\":\"10\"}]}";


    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    /**
     * Converts the primitive through string concatenation, so 15 becomes "15". Only an int or a
     * narrower primitive reaches this overload, because a boxed Integer has a direct reference
     * widening to Object and overload resolution prefers that before trying unboxing.
     */
    public OperatorHelper(int Id) {
        setId(Id+"");
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Sets only the name. A String argument always lands here rather than on the Object overload
     * because String is the more specific type, and a bare null literal also resolves here.
     */
    public OperatorHelper(String name) {
        setName(name);
    }

    /**
     * Receives any non-String reference, including a boxed Integer. For example,
     * Integer.valueOf(15) stores "15" as the Icon, not the Id. Concatenation turns a null
     * reference cast to Object into the text "null" rather than leaving Icon null.
     */
    public OperatorHelper(Object Icon) {
        setIcon(Icon+"");
    }
    /**
     * Only constructor that fills all three fields. It routes through the setters, so any logic
     * later added to a setter also applies here.
     */
    public OperatorHelper(String Id,String OperatorName,String Icon) {
        setId(Id);
        setName(OperatorName);
        setIcon(Icon);
    }
}
