/*
 * Every call parses its input afresh, with no caching. The three operator lists each reparse
 * OperatorHelper.JSON_STRING through getOperatorField, and GetRequestToIDFromJson reads the first
 * Upline object into an UplineHelper before picking one id. Only getParseJsonArray lets a
 * JSONException reach its caller; the other methods catch every error themselves.
 */
package in.seldeto.app.bills.AndroidFunctionsClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the JSON the server and OperatorHelper.JSON_STRING hold: role and bank arrays, the
 * operators of one Type, and the upline ids stored at login.
 */
public class JsonParseHelper {

    /**
     * Throws JSONException when json is not an object, or when key is missing or does not hold an
     * array.
     */
    public JSONArray getParseJsonArray(String json, String key) throws JSONException {
        return new JSONObject(json).getJSONArray(key);
    }

    public List<String> getOperatorIdList(String type) {
        return getOperatorField(type, "ID");
    }

    public List<String> getOperatorNameList(String type) {
        return getOperatorField(type, "OperatorName");
    }

    public List<String> getOperatorIconList(String type) {
        return getOperatorField(type, "Img");
    }

    /**
     * One field of every operator of this Type, in the order of JSON_STRING, so the lists of one
     * Type stay parallel.
     */
    private List<String> getOperatorField(String type, String field) {
        // A JSONException ends the scan, whether it comes from a bad JSON_STRING or from an
        // operator that lacks Type or the field. Values found before it are kept, and the list is
        // empty if parsing failed at the start.
        List<String> values = new ArrayList<>();
        try {
            JSONArray operators = getParseJsonArray(OperatorHelper.JSON_STRING, "results");
            for (int i = 0; i < operators.length(); i++) {
                JSONObject operator = operators.getJSONObject(i);
                // The Type match is exact and case-sensitive.
                if (operator.getString("Type").equals(type)) {
                    values.add(operator.getString(field));
                }
            }
        } catch (JSONException e) {
        }
        return values;
    }

    /**
     * The id of "Introducer", "WhiteLabel" or "Admin" from the Upline JSON stored at login, as
     * {"Upline":[{"Introducer":"3","WhiteLabel":"2","Admin":"1"}]}. Returns "0" when the name or
     * the id is missing.
     */
    public String GetRequestToIDFromJson(String uplineName, String uplineJson) {
        String ID = null;
        try {
            // Only the first object is read; an empty Upline array makes getJSONObject(0) throw,
            // which gives "0".
            JSONObject upline = getParseJsonArray(uplineJson, "Upline").getJSONObject(0);
            UplineHelper uplineHelper = new UplineHelper();
            uplineHelper.setIntroducerID(upline.optString("Introducer", null));
            uplineHelper.setWhiteLabel(upline.optString("WhiteLabel", null));
            uplineHelper.setAdmin(upline.optString("Admin", null));
            if (uplineName.equals("Introducer")) {
                ID = uplineHelper.getIntroducer();
            } else if (uplineName.equals("WhiteLabel")) {
                ID = uplineHelper.getWhiteLabel();
            } else if (uplineName.equals("Admin")) {
                ID = uplineHelper.getAdmin();
            }
            // The parsed number is dropped, so this line only rejects ids that are not whole
            // numbers. Introducer "3" returns "3". A missing name or an unknown uplineName leaves
            // ID null, and a value such as "abc" fails to parse; both return "0".
            Integer.parseInt(ID);
        } catch (Exception e) {
            ID = "0";
        }
        return ID;
    }
}
