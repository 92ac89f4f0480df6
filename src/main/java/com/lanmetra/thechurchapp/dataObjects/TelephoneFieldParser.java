/*
 * Recognizes phone fields and reads their number into a TelephoneField. canParse accepts a
 * fragment only when the inherited isHandler check matches phone, the parent's canParse agrees,
 * and a number is found either in a param element or in a number element inside params.
 */
package com.lanmetra.thechurchapp.dataObjects;

import android.sax.EndTextElementListener;

import java.util.regex.Pattern;

public class TelephoneFieldParser extends HandlerFieldParser<TelephoneField> {
    private static final String TELEPHONE = "phone";
    private static final String PARAM = "param";
    private static final String NUMBER = "number";
    private static final String PARAMS = "params";
    private static final String TAG = "TelephoneFieldParser";

    private EndTextElementListener getNumberListener(final TelephoneField field) {
        return new EndTextElementListener() {
            @Override
            public void end(String body) {
                field.number = body;
            }
        };
    }

    private EndTextElementListener getParamListener(final TelephoneField field) {
        return new EndTextElementListener() {
            @Override
            public void end(String body) {
                field.number = body;
            }
        };
    }

    private boolean numberInParam(String xml) {
        // Case-insensitive and found anywhere: "<param>555</param>" matches, while an empty
        // "<param></param>" does not because .+ needs at least one character.
        String pattern = String.format("<%s>.+</%s>", PARAM, PARAM);
        boolean matches = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(xml).find();
        return matches;
    }

    private boolean numberInParams(String xml) {
        // Matches for example "<params><number>123</number></params>"; without DOTALL none of the
        // dots cross a newline.
        String pattern = String.format("<%s>.*<%s>.+</%s>.*</%s>", PARAMS, NUMBER, NUMBER, PARAMS);
        boolean matches = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(xml).find();
        return matches;
    }

    @Override
    public Boolean canParse(String xml) {
        // Checked first so that non-phone fragments return before either regular expression runs.
        if (!isHandler(xml, TELEPHONE)) {
            return false;
        }

        boolean parentCanParse = super.canParse(xml);
        boolean numberInParam = numberInParam(xml);
        boolean numberInParams = numberInParams(xml);
        boolean mayParse = parentCanParse && (numberInParam || numberInParams);
        return mayParse;
    }

    @Override
    protected TelephoneField createField() {
        return new TelephoneField();
    }

    @Override
    public String getIdentity() {
        return TAG;
    }

    @Override
    protected void parseXml(String xml) {
        super.parseXml(xml);
    }

    @Override
    protected void registerFields() {
        super.registerFields();
        registerEndTextElementListener(root
                .getChild(PARAMS)
                , NUMBER, getNumberListener(field));

        // Both listeners write field.number, so when a fragment has both a param and a
        // params/number element, the one that ends later in the document wins.
        registerEndTextElementListener(PARAM, getParamListener(field));
    }
}
