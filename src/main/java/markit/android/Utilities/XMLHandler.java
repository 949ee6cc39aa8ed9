/*
 * Fills a Configuration of chart settings from XML in which each element carries a name attribute
 * and a text value, acting as a SAX handler that the parser calls in document order. startElement
 * records the name and empties the text buffer, characters appends text as it arrives, and
 * endElement cleans that text, checks or reshapes it by tag, then picks the Configuration field by
 * the name alone. Rejected values are reported through MdLog.e with a source label and skipped,
 * and names matching no key change nothing. The Configuration given to a constructor is written in
 * place and returned by getConfiguration, complete once parsing has finished.
 */
package markit.android.Utilities;

import android.content.Context;
import android.graphics.Color;

import markit.android.DataObjects.Configuration;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

//Pull required data from the xml resource file
public class XMLHandler extends DefaultHandler {
    // =========================================================== 
    // Fields 
    // =========================================================== 

    final String fileName;

    /**
     * Receives every accepted value. It is the same object the caller handed to the constructor,
     * not a copy, so each write shows up through the caller's reference at once. Keys absent from
     * the XML leave that object's existing values in place, which lets the XML override only some
     * settings.
     */
    private Configuration configuration;
    /**
     * Holds the name attribute of the element being read, and is null when that element has none
     * or has already closed. endElement picks the target field by this value, not by the tag.
     */
    String variableName;

    /**
     * Collects the text of the element being read. startElement empties it, so it holds only text
     * seen since the most recent opening tag. Text that follows a closing tag, such as indentation
     * before the next element, is appended as well but is wiped when the next element opens.
     */
    final StringBuilder textContent = new StringBuilder();

    /**
     * Used for XML kept as an app resource. The resource id only builds fileName through
     * getResourceName, which on Android yields the package:type/entry form and throws
     * Resources.NotFoundException for an unknown id. Reading the XML itself is up to whoever runs
     * the parser with this handler.
     */
    public XMLHandler(Context context, Configuration configuration, int resourceId){
        this.configuration=configuration;
        this.fileName = context.getResources().getResourceName(resourceId);
    }
    /**
     * Used for XML passed in as a string, where there is no resource name to report; the fixed
     * label identifies this source in the log messages that endElement writes when it rejects a
     * value.
     */
    public XMLHandler(Configuration configuration){
        this.configuration=configuration;
        this.fileName = "Custom XML String";
    }

    // =========================================================== 
    // Methods 
    // =========================================================== 
    @Override 
    public void startElement(String uri, String localName, String qName, 
    		Attributes attributes) {
        // Attributes.getValue returns null for a missing attribute, so a nameless element such as
        // the resources root leaves variableName null and its endElement writes nothing. A child's
        // opening tag overwrites its parent's name and the child's endElement clears it, so an
        // element that wraps other elements never reaches a field itself.
        variableName = attributes.getValue("name");
        // reset the values once we reach a new tag
        this.textContent.setLength(0); 
    }


    /**
     * Compares the whole name with one key, ignoring case: name="COLORCROSSHAIR" selects
     * colorCrosshair, while colorCrosshairX or a bare colorCross selects nothing. A null
     * variableName makes every call return false, which is how nameless elements pass through the
     * whole lookup with no effect.
     */
    private boolean isAMatch(String definedName){
        return variableName != null && variableName.equalsIgnoreCase(definedName);
    }

    @Override
    public void characters(char[] ch, int start, int length){
        // Appends rather than assigns because SAX may hand one element's text over in several
        // calls, for instance around an entity such as &amp; or at a buffer boundary. endElement
        // reads the joined pieces, so a value delivered as #FF and then 0000 still arrives there
        // as #FF0000.
        this.textContent.append(ch,start,length);
    }

    /**
     * Adds nothing beyond DefaultHandler; no final step is needed, because each element has
     * already written its field by the time the document ends.
     */
    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    /**
     * Handles one finished element in three steps: read the buffered text with \n and \r removed,
     * check or reshape it by tag, then write it to the field chosen by the name attribute,
     * converting to int, float or boolean where that field needs it. Tag and name are independent:
     * the tag decides only the check and reshaping, the name decides the field and conversion, so
     * <string name="radiusDot">2</string> still sets the dot radius, as 2.0.
     */
    @Override 
    public void endElement(String uri, String localName, String qName) {

        // element value gathered from characters()
        String elementValue=this.textContent.toString().replaceAll("[\n\r]", "");
        // Tags are compared through localName, ignoring case, so <Color> and <COLOR> both count as
        // color. SAX fills localName only when the parser processes namespaces; otherwise it may
        // arrive as an empty string, and then none of these checks or the string escape conversion
        // apply, while the field lookup below still runs.
        if(localName.equalsIgnoreCase("color")){
            // Color.parseColor serves only as a validator: its int result is dropped, and the
            // field later receives the text. It throws IllegalArgumentException for unknown names
            // or malformed hex. Only line breaks were removed above, so a value indented inside
            // its tags keeps its leading spaces, and text such as "    #FF0000" is rejected here.
            try {
                // Nine characters are read as # plus eight hex digits in RRGGBBAA order, and the
                // last two move to the front to give the AARRGGBB order Color.parseColor reads.
                // For #FF000080, substring(7, 9) is 80 and substring(1, 7) is FF0000, giving
                // #80FF0000, red at about half opacity. The reordered string, not the one in the
                // file, is what the color field receives; seven-character #RRGGBB values pass
                // through unchanged.
                if(elementValue.length()==9){ // #RRGGBBAA
                    // move the alpha to the front
                    elementValue="#"+elementValue.substring(elementValue.length()-2,elementValue.length())+elementValue.substring(1,elementValue.length()-2);
                }
                //verify if it is a valid color
                Color.parseColor(elementValue);
            } catch (IllegalArgumentException e) {
                // The message carries the source label, the key and the rejected text, for
                // example: Not valid color Custom XML String colorCrosshair: #GG0000.
                MdLog.e("MarkitCharts", "Not valid color "+fileName+" "+ variableName +": "+ elementValue);
                // The early return skips the reset after the field lookup, so the name is cleared
                // here. Without it, if this is the last element before its parent closes, the
                // parent's endElement would find this name with the rejected text still in the
                // buffer, and the parent's tag usually has no check, so the bad value would be
                // written after all.
                variableName = null;
                return;
            }

        } else if(localName.equalsIgnoreCase("bool")){

            try {
                //verify if it is a valid boolean
                Boolean.parseBoolean(elementValue);
            } catch (IllegalArgumentException e) {
                MdLog.e("MarkitCharts", "Not valid boolean "+fileName+" "+ variableName +": "+ elementValue);
                return;
            }
        } else if(localName.equalsIgnoreCase("int")){
            // Integer.parseInt throws NumberFormatException, a subclass of
            // IllegalArgumentException, so the catch below takes it. Accepted: an optional sign
            // and decimal digits within int range, as in -12 or +40. Rejected: 12.0, 12px, 0x0C,
            // an indented "  12", and 3000000000, which is above 2147483647.
            try {
                //verify if it is a valid integer
                Integer.parseInt(elementValue);
            } catch (IllegalArgumentException e) {
                MdLog.e("MarkitCharts", "Not valid integer "+fileName+" "+ variableName +": "+ elementValue);
                // Same reset as after a rejected color: the target field keeps its previous value,
                // and the enclosing element cannot pick this name up with the rejected text still
                // buffered.
                variableName = null;
                return;
            }
        } else if(localName.equalsIgnoreCase("float")){
            // Float.parseFloat is looser than the int check: it trims surrounding spaces and
            // accepts exponents and a trailing type suffix, so " 2.5 ", 1e2 and 2.5f all pass, as
            // do NaN and Infinity. Text such as 2,5 or 2.5dp throws NumberFormatException and
            // lands in the catch.
            try {
                //verify if it is a valid float
                Float.parseFloat(elementValue);
            } catch (IllegalArgumentException e) {
                MdLog.e("MarkitCharts", "Not valid float "+fileName+" "+ variableName +": "+ elementValue);
                // Cleared for the same reason as after a rejected color or int, so a value such as
                // 1,5 leaves the target field at its previous setting.
                variableName = null;
                return;
            }
        } else if(localName.equalsIgnoreCase("string")){
            // Turns the two characters backslash and n into a real line break, so a value written
            // in the file as Price\nChange shows on two lines. Real line breaks were already
            // stripped above, so this escape is the only way to put a break into a value, and
            // doing the conversion after the stripping is what keeps it. Values under other tags
            // keep the backslash.
            elementValue=elementValue.replace("\\n", "\n");
        }



        // Catches the NumberFormatException that the int and float conversions in the branches
        // below can throw. After logging, control still reaches the reset of variableName, unlike
        // the early returns of the tag checks above, so no name outlives its element on this path.
        try {
        // Keys are tried one after another and the first equal one wins, so the chain works as a
        // lookup table from name to field. A name found nowhere leaves the Configuration untouched
        // and logs nothing. A new setting needs a branch with a key no earlier branch already
        // uses, or its branch would not be reached.
        if(isAMatch("colorUpperChartBackground")){
            // Color fields take the text as checked and, for nine-character values under the color
            // tag, reordered: #FFFFFF is stored as #FFFFFF and #FFFFFF00 as #00FFFFFF. No int is
            // stored, so code reading the Configuration parses the color again.
            configuration.upperChartBackgroundColor= elementValue;
        }else if(isAMatch("colorXAxisUpperBackground")){
            configuration.upperXAxisBackgroundColor= elementValue;

        }else if(isAMatch("colorXAxisUpperLine")){
            configuration.upperXAxisUpperLine= elementValue;
        }else if(isAMatch("colorYAxisUpperBackground")){
            configuration.upperYAxisBackgroundColor= elementValue;
        }else if(isAMatch("colorYAxisUpperLine")){
            configuration.upperYAxisLine= elementValue;
        }else if(isAMatch("colorUpperMinorTickStyleLabel")){
            configuration.upperMinorTickTextColor= elementValue;

        }else if(isAMatch("colorUpperMinorTickStyleLine")){
            configuration.upperMinorTickColor= elementValue;

        }else if(isAMatch("colorUpperMajorTickStyleLabel")){
            configuration.upperMajorTickTextColor= elementValue;

        }else if(isAMatch("colorUpperMajorTickStyleLine")){
            configuration.upperMajorTickColor= elementValue;

        }else if(isAMatch("colorUpperMajorGridStyleLine")){
            configuration.upperMajorGridLineColor= elementValue;

        }else if(isAMatch("colorDateDividers")){
            configuration.colorDateDividers= elementValue;

        }else if(isAMatch("showDateDividers")){
            // Boolean.parseBoolean does not throw: it returns true only for the text true in any
            // letter case and false for anything else, so True and TRUE enable the dividers, while
            // yes, 1, a misspelling or an indented "  true" all give false without a log message.
            configuration.showDateDividers= Boolean.parseBoolean(elementValue);

        }else if(isAMatch("colorUpperIndicatorButtonBackground")){
            configuration.upperIndicatorBackgroundColor= elementValue;

        }else if(isAMatch("colorUpperIndicatorButtonHighlightedBackground")){
            configuration.upperIndicatorHighlightBackgroundColor= elementValue;
        }else if(isAMatch("colorUpperIndicatorHighlightedButtonText")){
            configuration.upperIndicatorHighlightTextColor= elementValue;
            // One key feeds two fields, so both end up holding the same highlighted button text
            // color after this element.
            configuration.upperIndicatorHighlightedButtonTextColor=elementValue;
        }else if(isAMatch("colorLowerChartBackground")){
            configuration.lowerChartBackgroundColor= elementValue;


        }else if(isAMatch("colorXAxisLowerBackground")){
            configuration.lowerXAxisBackgroundColor= elementValue;

        }else if(isAMatch("colorXAxisLowerLine")){
            configuration.lowerXAxisLine= elementValue;

        }else if(isAMatch("colorYAxisLowerBackground")){
            configuration.lowerYAxisBackgroundColor= elementValue;
        }else if(isAMatch("colorYAxisLowerLine")){
            configuration.lowerYAxisLine= elementValue;
        }else if(isAMatch("colorLowerMinorTickStyleLabel")){
            configuration.lowerMinorTickTextColor= elementValue;
        }else if(isAMatch("colorLowerMinorTickStyleLine")){
            configuration.lowerMinorTickColor= elementValue;
        }else if(isAMatch("colorLowerMajorTickStyleLabel")){
            configuration.lowerMajorTickTextColor= elementValue;
        }else if(isAMatch("colorLowerMajorTickStyleLine")){
            configuration.lowerMajorTickColor= elementValue;
        }else if(isAMatch("colorLowerMajorGridStyleLine")){
            configuration.lowerMajorGridLineColor= elementValue;
        }else if(isAMatch("enableFloatingXAxis")){
            // Like every boolean here, an unreadable value does not keep the old setting: it
            // becomes false. Only when the key is absent from the XML does the Configuration's
            // earlier value survive.
            configuration.enableFloatingXAxis= Boolean.parseBoolean(elementValue);
        }else if(isAMatch("colorLowerIndicatorButtonBackground")){
            configuration.lowerIndicatorBackgroundColor= elementValue;

        }else if(isAMatch("colorLowerIndicatorButtonHighlightedBackground")){
            configuration.lowerIndicatorHighlightBackgroundColor= elementValue;
        }else if(isAMatch("colorLowerIndicatorHighlightedButtonText")){
            configuration.lowerIndicatorHighlightTextColor= elementValue;
            // As on the upper side, one key sets both highlighted text color fields of the lower
            // indicator buttons to the same value.
            configuration.lowerIndicatorHighlightedButtonTextColor=elementValue;
        }else if(isAMatch("colorCrosshairViewBackground")){
            configuration.crossHairBackgroundColor= elementValue;

        }else if(isAMatch("colorCrosshairViewBorder")){
            configuration.crossHairBorderColor= elementValue;

        }else if(isAMatch("colorCrosshairViewText")){
            configuration.crossHairTextColor= elementValue;

        }else if(isAMatch("colorCrosshair")){
            // colorCrosshair is tested after the three colorCrosshairView keys, but matching is on
            // the whole name, so the order among these four keys makes no difference to which
            // field a name reaches.
            configuration.crossHairColor= elementValue;

        }else if(isAMatch("colorSymbolCompareZeroBar")){
            configuration.compareZeroLineColor= elementValue;
            // The zero bar color is written to two fields at once, compareZeroLineColor and
            // colorSymbolCompareZeroBar, so both hold the same text.
            configuration.colorSymbolCompareZeroBar=elementValue;
        }else if(isAMatch("colorSymbolCompare1")){
            // colorSymbolCompare1 does not capture colorSymbolCompare10, 11 or 12, because
            // matching compares the whole name rather than a prefix; each of the twelve comparison
            // lines has a key of its own.
            configuration.compare1LineColor= elementValue;
        }else if(isAMatch("colorSymbolCompare2")){
            configuration.compare2LineColor= elementValue;
        }else if(isAMatch("colorSymbolCompare3")){
            configuration.compare3LineColor= elementValue;
        }else if(isAMatch("colorSymbolCompare4")){
            configuration.compare4LineColor= elementValue;
        }else if(isAMatch("colorSymbolCompare5")){
            configuration.compare5LineColor= elementValue;
        }else if(isAMatch("colorSymbolCompare6")){
            configuration.compare6LineColor= elementValue;
        }else if(isAMatch("colorSymbolCompare7")){
            configuration.compare7LineColor= elementValue;
        }else if(isAMatch("colorSymbolCompare8")){
            configuration.compare8LineColor= elementValue;
        }else if(isAMatch("colorSymbolCompare9")){
            configuration.compare9LineColor= elementValue;
        }else if(isAMatch("colorSymbolCompare10")){
            configuration.compare10LineColor= elementValue;
        }else if(isAMatch("colorSymbolCompare11")){
            configuration.compare11LineColor= elementValue;
        }else if(isAMatch("colorSymbolCompare12")){
            configuration.compare12LineColor= elementValue;
        }else if(isAMatch("colorIndicatorPopoverBackgroundTop")){
            // Top and bottom of the popover background arrive as separate keys and nothing here
            // ties them, so either can be set without the other.
            configuration.indicatorPopupBackgroundTopColor= elementValue;
        }else if(isAMatch("colorIndicatorPopoverBackgroundBottom")){
            configuration.indicatorPopupBackgroundBottomColor= elementValue;
        }else if(isAMatch("colorIndicatorPopoverName")){
            configuration.indicatorPopupTitleTextColor= elementValue;
        }else if(isAMatch("colorIndicatorPopoverDescription")){
            configuration.indicatorPopupDescriptionTextColor= elementValue;
        }else if(isAMatch("colorIndicatorPopoverUnderline")){
            configuration.indicatorPopupUnderlineColor= elementValue;
        }else if(isAMatch("colorIndicatorPopoverRemoveButtonText")){
            configuration.indicatorPopupRemoveButtonTextColor= elementValue;
        }else if(isAMatch("colorIndicatorPopoverUpdateButtonText")){
            configuration.indicatorPopupUpdateButtonTextColor= elementValue;
        }else if(isAMatch("colorIndicatorPopoverParameterLabelText")){
            configuration.indicatorPopupParameterTextColor= elementValue;
        }else if(isAMatch("colorIndicatorPopoverParameterTextfieldText")){
            configuration.indicatorPopupParameterFeildTextColor= elementValue;
        }else if(isAMatch("colorIndicatorPopoverParameterTextfieldBackground")){
            configuration.indicatorPopupParameterFieldBackgroundColor= elementValue;
        }else if(isAMatch("nameADL")){
            // Names, short names and descriptions are plain text. Under a string tag, backslash-n
            // escapes become line breaks; the same text under a bool tag passes unchecked and
            // keeps its backslashes, and under int or float tags it is rejected.
            configuration.mc_AccumulationDistributionLine_name= elementValue;
        }else if(isAMatch("nameShortADL")){
            configuration.mc_AccumulationDistributionLine_shortName= elementValue;
        }else if(isAMatch("descriptionADL")){
            configuration.mc_AccumulationDistributionLine_description= elementValue;
        }else if(isAMatch("colorAccumulationDistribution")){
            configuration.mc_AccumulationDistributionLine_lineColor=elementValue;
        }else if(isAMatch("colorAccumulationDistributionZeroLine")){
            configuration.mc_AccumulationDistributionLine_zeroLineColor=elementValue;
        }else if(isAMatch("nameBBandPercentB")){
            configuration.mc_BBandPercentB_name= elementValue;
        }else if(isAMatch("nameShortBBandPercentB")){
            configuration.mc_BBandPercentB_shortName= elementValue;
        }else if(isAMatch("descriptionBBandPercentB")){
            configuration.mc_BBandPercentB_description= elementValue;
        }else if(isAMatch("colorBBandPercentBLine")){
            configuration.mc_BBandPercentB_lineColor=elementValue;
        }else if(isAMatch("colorBBandPercentBMedianLine")){
            configuration.mc_BBandPercentB_medianLineColor=elementValue;
        }else if(isAMatch("colorBBandPercentBOversoldLine")){
            configuration.mc_BBandPercentB_oversoldLineColor=elementValue;
        }else if(isAMatch("colorBBandPercentBOverboughtLine")){
            configuration.mc_BBandPercentB_overboughtLineColor=elementValue;
        }else if(isAMatch("textBBandPercentBOverbought")){
            configuration.mc_BBandPercentB_overboughtText=elementValue;
        }else if(isAMatch("textBBandPercentBOversold")){
            configuration.mc_BBandPercentB_oversoldText=elementValue;
        }else if(isAMatch("nameBBandsWidth")){
            configuration.mc_BBandsWidth_name= elementValue;
        }else if(isAMatch("nameShortBBandsWidth")){
            configuration.mc_BBandsWidth_shortName= elementValue;
        }else if(isAMatch("descriptionBBandsWidth")){
            configuration.mc_BBandsWidth_description= elementValue;
        }else if(isAMatch("colorBBandsWidthLine")){
            configuration.mc_BBandsWidth_lineColor=elementValue;
        }else if(isAMatch("nameBollingerBands")){
            configuration.mc_BollingerBands_name= elementValue;
        }else if(isAMatch("nameShortBollingerBands")){
            configuration.mc_BollingerBands_shortName= elementValue;
        }else if(isAMatch("descriptionBollingerBands")){
            configuration.mc_BollingerBands_description= elementValue;
        }else if(isAMatch("colorBollingerLines")){
            configuration.mc_BollingerBands_lineColor=elementValue;
        }else if(isAMatch("nameChaikinsVolatility")){
            configuration.mc_ChaikinVolatillity_name= elementValue;
        }else if(isAMatch("nameShortChaikinsVolatility")){
            configuration.mc_ChaikinVolatillity_shortName= elementValue;
        }else if(isAMatch("descriptionChaikinsVolatility")){
            configuration.mc_ChaikinVolatillity_description= elementValue;
        }else if(isAMatch("colorChaikinsVolatility")){
            configuration.mc_ChaikinVolatillity_lineColor=elementValue;
        }else if(isAMatch("colorChaikinsVolatilityZeroLine")){
            configuration.mc_ChaikinVolatillity_zeroLineColor=elementValue;
        }else if(isAMatch("nameDMI")){
            configuration.mc_DirectionalMovementIndex_name= elementValue;
        }else if(isAMatch("nameShortDMI")){
            configuration.mc_DirectionalMovementIndex_shortName= elementValue;
        }else if(isAMatch("descriptionDMI")){
            configuration.mc_DirectionalMovementIndex_description= elementValue;
        }else if(isAMatch("colorDirectionalMovementIndex_ADX")){
            // The ADX key feeds the index's main lineColor, while the minus and plus DI keys below
            // feed their own fields; the XML key and the field name are not alike here.
            configuration.mc_DirectionalMovementIndex_lineColor=elementValue;
        }else if(isAMatch("colorDirectionalMovementIndex_MinusDI")){
            configuration.mc_DirectionalMovementIndex_minusDILineColor=elementValue;
        }else if(isAMatch("colorDirectionalMovementIndex_PlusDI")){
            configuration.mc_DirectionalMovementIndex_plusDILineColor=elementValue;
        }else if(isAMatch("nameDMI_ADX")){
            configuration.mc_DirectionalMovementIndexADX_name= elementValue;
        }else if(isAMatch("nameShortDMI_ADX")){
            configuration.mc_DirectionalMovementIndexADX_shortName= elementValue;
        }else if(isAMatch("descriptionDMI_ADX")){
            configuration.mc_DirectionalMovementIndexADX_description= elementValue;
        }else if(isAMatch("colorDirectionalMovementIndexADX")){
            configuration.mc_DirectionalMovementIndexADX_lineColor=elementValue;
        }else if(isAMatch("nameDMI_ADXR")){
            configuration.mc_DirectionalMovementIndexADXR_name= elementValue;
        }else if(isAMatch("nameShortDMI_ADXR")){
            configuration.mc_DirectionalMovementIndexADXR_shortName= elementValue;
        }else if(isAMatch("descriptionDMI_ADXR")){
            configuration.mc_DirectionalMovementIndexADXR_description= elementValue;
        }else if(isAMatch("colorDirectionalMovementIndexADXR")){
            configuration.mc_DirectionalMovementIndexADXR_lineColor=elementValue;
        }else if(isAMatch("colorDirectionalMovementIndexADXR_ADX")){
            configuration.mc_DirectionalMovementIndexADXR_adxLineColor=elementValue;
        }else if(isAMatch("nameDividends")){
            configuration.mc_Dividends_name= elementValue;
        }else if(isAMatch("nameShortDividends")){
            configuration.mc_Dividends_shortName= elementValue;
        }else if(isAMatch("descriptionDividends")){
            configuration.mc_Dividends_description= elementValue;
        }else if(isAMatch("stringDividendAnnouncement")){
            configuration.mc_Dividends_eventTitle= elementValue;
        }else if(isAMatch("colorDividendText")){
            configuration.mc_Dividends_eventTextColor=elementValue;
        }else if(isAMatch("colorDividendBackground")){
            configuration.mc_Dividends_eventBackgroundColor=elementValue;
        }else if(isAMatch("colorDividend")){
            configuration.mc_Dividends_eventBorderColor=elementValue;
            // A single colorDividend value sets both the border and the stick of dividend events,
            // so they cannot differ when set from XML.
            configuration.mc_Dividends_eventStickColor=elementValue;
        }else if(isAMatch("dividendBorderSize")){
            // This parses again, independently of the tag check. If the element was not an int
            // tag, nothing checked the text first, so a bad value throws NumberFormatException,
            // which skips the element (caught at the end of the name lookup).
            configuration.mc_Dividends_eventBorderSize=Integer.parseInt( elementValue);
        }else if(isAMatch("dividendStickWidth")){
            // Converted with Integer.parseInt like the border size above: 3 gives 3, while 3.5 or
            // 3px throws, and the stick width keeps its previous value.
            configuration.mc_Dividends_eventStickWidth=Integer.parseInt( elementValue);
        }else if(isAMatch("dividendStickHeight")){
            configuration.mc_Dividends_eventStickHeight=Integer.parseInt( elementValue);
        }else if(isAMatch("dividendTextSize")){
            // Text size here is an int, unlike the float font sizes further down, so 12.5 is
            // rejected for this key while the same text for upperXAxisFontSize would be accepted.
            configuration.mc_Dividends_eventTextSize=Integer.parseInt( elementValue);
        }else if(isAMatch("dividendsEventUseArrow")){
            configuration.mc_Dividends_eventShowArrow=Boolean.parseBoolean( elementValue);
        }else if(isAMatch("dividendsEventAboveLine")){
            // If this key is missing from the XML the flag keeps the Configuration's prior value;
            // if it is present with any text other than true, the flag becomes false.
            configuration.mc_Dividends_eventSetAboveLine=Boolean.parseBoolean( elementValue);
        }else if(isAMatch("nameDividendYield")){
            configuration.mc_DividendYield_name= elementValue;
        }else if(isAMatch("nameShortDividendYield")){
            configuration.mc_DividendYield_shortName= elementValue;
        }else if(isAMatch("descriptionDividendYield")){
            configuration.mc_DividendYield_description= elementValue;
        }else if(isAMatch("colorDividendYield")){
            configuration.mc_DividendYield_lineColor=elementValue;
        }else if(isAMatch("nameEarnings")){
            configuration.mc_Earnings_name= elementValue;
        }else if(isAMatch("nameShortEarnings")){
            configuration.mc_Earnings_shortName= elementValue;
        }else if(isAMatch("descriptionEarnings")){
            configuration.mc_Earnings_description= elementValue;
        }else if(isAMatch("stringEarningsAnnouncement")){
            configuration.mc_Earnings_eventTitle= elementValue;
        }else if(isAMatch("colorEarningsText")){
            configuration.mc_Earnings_eventTextColor=elementValue;
        }else if(isAMatch("colorEarningsBackground")){
            configuration.mc_Earnings_eventBackgroundColor=elementValue;
        }else if(isAMatch("colorEarnings")){
            configuration.mc_Earnings_eventBorderColor=elementValue;
            // As with dividends, colorEarnings sets the earnings event border and stick to the
            // same color.
            configuration.mc_Earnings_eventStickColor=elementValue;
        }else if(isAMatch("earningsBorderSize")){
            configuration.mc_Earnings_eventBorderSize=Integer.parseInt( elementValue);
        }else if(isAMatch("earningsStickWidth")){
            configuration.mc_Earnings_eventStickWidth=Integer.parseInt( elementValue);
        }else if(isAMatch("earningsStickHeight")){
            configuration.mc_Earnings_eventStickHeight=Integer.parseInt( elementValue);
        }else if(isAMatch("earningsTextSize")){
            // Earnings text size is parsed as an int, so a value of 11 works and 11.0 is caught
            // and logged as not a valid number.
            configuration.mc_Earnings_eventTextSize=Integer.parseInt( elementValue);
        }else if(isAMatch("earningsEventUseArrow")){
            configuration.mc_Earnings_eventShowArrow=Boolean.parseBoolean( elementValue);
        }else if(isAMatch("earningsEventAboveLine")){
            configuration.mc_Earnings_eventSetAboveLine=Boolean.parseBoolean( elementValue);
        }else if(isAMatch("nameEMAfirst")){
            configuration.mc_ExponentialMovingAverageFirst_name= elementValue;
        }else if(isAMatch("nameShortEMAfirst")){
            configuration.mc_ExponentialMovingAverageFirst_shortName= elementValue;
        }else if(isAMatch("descriptionEMAfirst")){
            configuration.mc_ExponentialMovingAverageFirst_description= elementValue;
        }else if(isAMatch("colorEMAFirst")){
            // The moving average keys mix letter case, as in nameEMAfirst against colorEMAFirst;
            // since matching ignores case, either spelling in the XML reaches the same field.
            configuration.mc_ExponentialMovingAverageFirst_lineColor=elementValue;
        }else if(isAMatch("nameEMAsecond")){
            configuration.mc_ExponentialMovingAverageSecond_name= elementValue;
        }else if(isAMatch("nameShortEMAsecond")){
            configuration.mc_ExponentialMovingAverageSecond_shortName= elementValue;
        }else if(isAMatch("descriptionEMAsecond")){
            configuration.mc_ExponentialMovingAverageSecond_description= elementValue;
        }else if(isAMatch("colorEMASecond")){
            configuration.mc_ExponentialMovingAverageSecond_lineColor=elementValue;
        }else if(isAMatch("nameEMAthird")){
            configuration.mc_ExponentialMovingAverageThird_name= elementValue;
        }else if(isAMatch("nameShortEMAthird")){
            configuration.mc_ExponentialMovingAverageThird_shortName= elementValue;
        }else if(isAMatch("descriptionEMAthird")){
            configuration.mc_ExponentialMovingAverageThird_description= elementValue;
        }else if(isAMatch("colorEMAThird")){
            configuration.mc_ExponentialMovingAverageThird_lineColor=elementValue;
        }else if(isAMatch("nameLatestPrice")){
            configuration.mc_LatestPrice_name= elementValue;
        }else if(isAMatch("nameShortLatestPrice")){
            configuration.mc_LatestPrice_shortName= elementValue;
        }else if(isAMatch("descriptionLatestPrice")){
            configuration.mc_LatestPrice_description= elementValue;
        }else if(isAMatch("colorLatestPriceLine")){
            configuration.mc_LatestPrice_lineColor=elementValue;
        }else if(isAMatch("colorLatestPriceArrowBorder")){
            configuration.mc_LatestPrice_borderColor=elementValue;
        }else if(isAMatch("colorLatestPriceArrowBackground")){
            configuration.mc_LatestPrice_backgroundColor=elementValue;
        }else if(isAMatch("colorLatestPriceArrowText")){
            configuration.mc_LatestPrice_textColor=elementValue;
        }else if(isAMatch("nameLinearRegression")){
            configuration.mc_LinearRegression_name= elementValue;
        }else if(isAMatch("nameShortLinearRegression")){
            configuration.mc_LinearRegression_shortName= elementValue;
        }else if(isAMatch("descriptionLinearRegression")){
            configuration.mc_LinearRegression_description= elementValue;
        }else if(isAMatch("colorLinearRegression")){
            configuration.mc_LinearRegression_lineColor=elementValue;
        }else if(isAMatch("nameMassIndex")){
            configuration.mc_MassIndex_name= elementValue;
        }else if(isAMatch("nameShortMassIndex")){
            configuration.mc_MassIndex_shortName= elementValue;
        }else if(isAMatch("descriptionMassIndex")){
            configuration.mc_MassIndex_description= elementValue;
        }else if(isAMatch("colorMassIndex")){
            configuration.mc_MassIndex_lineColor=elementValue;
        }else if(isAMatch("colorMassIndexSetup")){
            // The mass index has three separate colors: the main line above and the setup and
            // trigger lines here, each set by its own key.
            configuration.mc_MassIndex_setupLineColor=elementValue;
        }else if(isAMatch("colorMassIndexTrigger")){
            configuration.mc_MassIndex_triggerLineColor=elementValue;
        }else if(isAMatch("nameMomentum")){
            configuration.mc_Momentum_name= elementValue;
        }else if(isAMatch("nameShortMomentum")){
            configuration.mc_Momentum_shortName= elementValue;
        }else if(isAMatch("descriptionMomentum")){
            configuration.mc_Momentum_description= elementValue;
        }else if(isAMatch("colorMomentum")){
            configuration.mc_Momentum_lineColor=elementValue;
        }else if(isAMatch("colorMomentumBelowOneHundred")){
            // colorMomentumBelowOneHundred is tested after colorMomentum, yet the shorter key does
            // not take it, because matching compares whole names.
            configuration.mc_Momentum_belowLineColor=elementValue;
        }else if(isAMatch("nameMoneyFlow")){
            configuration.mc_MoneyFlow_name= elementValue;
        }else if(isAMatch("nameShortMoneyFlow")){
            configuration.mc_MoneyFlow_shortName= elementValue;
        }else if(isAMatch("descriptionMoneyFlow")){
            configuration.mc_MoneyFlow_description= elementValue;
        }else if(isAMatch("colorMoneyFlow")){
            configuration.mc_MoneyFlow_lineColor=elementValue;
        }else if(isAMatch("nameMoneyFlowIndex")){
            configuration.mc_MoneyFlowIndex_name= elementValue;
        }else if(isAMatch("nameShortMoneyFlowIndex")){
            configuration.mc_MoneyFlowIndex_shortName= elementValue;
        }else if(isAMatch("descriptionMoneyFlowIndex")){
            configuration.mc_MoneyFlowIndex_description= elementValue;
        }else if(isAMatch("colorMoneyFlowIndex")){
            configuration.mc_MoneyFlowIndex_lineColor=elementValue;
        }else if(isAMatch("colorMoneyFlowIndexZeroLine")){
            // colorMoneyFlowIndexZeroLine feeds the field named for a fifty line, and the top and
            // bottom bar keys below feed the overbought and oversold fields; when tracing a
            // setting, search by XML key rather than by field name.
            configuration.mc_MoneyFlowIndex_fiftyLineColor=elementValue;
        }else if(isAMatch("colorMoneyFlowIndexTopBar")){
            configuration.mc_MoneyFlowIndex_overBoughtColor=elementValue;
        }else if(isAMatch("colorMoneyFlowIndexBottomBar")){
            configuration.mc_MoneyFlowIndex_overSoldColor=elementValue;
        }else if(isAMatch("nameMACD")){
            configuration.mc_MovingAverageConvergenceDivergence_name= elementValue;
        }else if(isAMatch("nameShortMACD")){
            configuration.mc_MovingAverageConvergenceDivergence_shortName= elementValue;
        }else if(isAMatch("descriptionMACD")){
            configuration.mc_MovingAverageConvergenceDivergence_description= elementValue;
        }else if(isAMatch("colorMACD")){
            configuration.mc_MovingAverageConvergenceDivergence_lineColor=elementValue;
        }else if(isAMatch("colorMACDEMA")){
            // colorMACDEMA sets the signal line color, while the two divergence keys below set the
            // histogram colors above and below zero.
            configuration.mc_MovingAverageConvergenceDivergence_signalLineColor=elementValue;
        }else if(isAMatch("colorMACDDivergenceUp")){
            configuration.mc_MovingAverageConvergenceDivergence_aboveHistogramColor=elementValue;
        }else if(isAMatch("colorMACDDivergenceDown")){
            configuration.mc_MovingAverageConvergenceDivergence_belowHistogramColor=elementValue;
        }else if(isAMatch("nameMovingAverageEnvelope")){
            configuration.mc_MovingAverageEnvelope_name= elementValue;
        }else if(isAMatch("nameShortMovingAverageEnvelope")){
            configuration.mc_MovingAverageEnvelope_shortName= elementValue;
        }else if(isAMatch("descriptionMovingAverageEnvelope")){
            configuration.mc_MovingAverageEnvelope_description= elementValue;
        }else if(isAMatch("colorMAE")){
            configuration.mc_MovingAverageEnvelope_lineColor=elementValue;
        }else if(isAMatch("nameOnBalanceVolume")){
            configuration.mc_OnBalanceVolume_name= elementValue;
        }else if(isAMatch("nameShortOnBalanceVolume")){
            configuration.mc_OnBalanceVolume_shortName= elementValue;
        }else if(isAMatch("descriptionOnBalanceVolume")){
            configuration.mc_OnBalanceVolume_description= elementValue;
        }else if(isAMatch("colorOnBalanceVolume")){
            configuration.mc_OnBalanceVolume_lineColor=elementValue;
        }else if(isAMatch("nameParabolicStopAndReverse")){
            configuration.mc_ParabolicSAR_name= elementValue;
        }else if(isAMatch("nameShortParabolicStopAndReverse")){
            configuration.mc_ParabolicSAR_shortName= elementValue;
        }else if(isAMatch("descriptionParabolicStopAndReverse")){
            configuration.mc_ParabolicSAR_description= elementValue;
        }else if(isAMatch("colorPSAR")){
            configuration.mc_ParabolicSAR_lineColor=elementValue;
        }else if(isAMatch("namePERange")){
            configuration.mc_PERange_name= elementValue;
        }else if(isAMatch("nameShortPERange")){
            configuration.mc_PERange_shortName= elementValue;
        }else if(isAMatch("descriptionPERange")){
            configuration.mc_PERange_description= elementValue;
        }else if(isAMatch("colorPERangeUpper")){
            configuration.mc_PERange_lineColor=elementValue;
        }else if(isAMatch("colorPERangeLower")){
            // The upper PE range key feeds lineColor and the lower one feeds bottomLineColor, so
            // the two bounds can be colored separately.
            configuration.mc_PERange_bottomLineColor=elementValue;
        }else if(isAMatch("namePERatio")){
            configuration.mc_PERatio_name= elementValue;
        }else if(isAMatch("nameShortPERatio")){
            configuration.mc_PERatio_shortName= elementValue;
        }else if(isAMatch("descriptionPERatio")){
            configuration.mc_PERatio_description= elementValue;
        }else if(isAMatch("colorPERatio")){
            configuration.mc_PERatio_lineColor=elementValue;
        }else if(isAMatch("nameHighLowIndicator")){
            configuration.mc_PeriodicHighLow_name= elementValue;
        }else if(isAMatch("nameShortHighLowIndicator")){
            configuration.mc_PeriodicHighLow_shortName= elementValue;
        }else if(isAMatch("descriptionHighLowIndicator")){
            configuration.mc_PeriodicHighLow_description= elementValue;
        }else if(isAMatch("colorHighIndicator")){
            configuration.mc_PeriodicHighLow_highColor=elementValue;
        }else if(isAMatch("colorLowIndicator")){
            configuration.mc_PeriodicHighLow_lowColor=elementValue;
        }else if(isAMatch("showDisplaySymbolInLegendInsteadOfNameShortPrice")){
            // A boolean setting stored among the price settings; only the text true, in any case,
            // turns it on.
            configuration.mc_showDisplaySymbolInLegendInsteadOfNameShortPrice=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("namePrice")){
            configuration.mc_Price_name= elementValue;
        }else if(isAMatch("nameShortPrice")){
            configuration.mc_Price_shortName= elementValue;
        }else if(isAMatch("descriptionPrice")){
            configuration.mc_Price_description= elementValue;
        }else if(isAMatch("colorStyleLine")){
            // The price series keeps one color per chart style: line, mountain line and fill,
            // candlestick rising and falling, bar, OHLC rising and falling, and dot, each with its
            // own key.
            configuration.mc_Price_lineColor=elementValue;
        }else if(isAMatch("colorStyleMountainLine")){
            configuration.mc_Price_mountainLineColor=elementValue;
        }else if(isAMatch("colorStyleMountainAreaFill")){
            configuration.mc_Price_mountainFillColor=elementValue;
        }else if(isAMatch("colorStyleCandlestickRising")){
            configuration.mc_Price_candlestickRisingColor=elementValue;
        }else if(isAMatch("colorStyleCandlestickFalling")){
            configuration.mc_Price_candlestickFallingColor=elementValue;
        }else if(isAMatch("colorStyleBar")){
            configuration.mc_Price_barColor=elementValue;
        }else if(isAMatch("colorStyleOHLCRising")){
            configuration.mc_Price_ohlcRisingColor=elementValue;
        }else if(isAMatch("colorStyleOHLCFalling")){
            configuration.mc_Price_ohlcFallingColor=elementValue;
        }else if(isAMatch("colorStyleDot")){
            configuration.mc_Price_dotColor=elementValue;
        }else if(isAMatch("radiusDot")){
            // The dot radius is a float: 3 gives 3.0 and 2.5 gives 2.5, while 3px throws and is
            // caught below, leaving the previous radius.
            configuration.mc_Price_dotRadius= Float.parseFloat( elementValue);
        }else if(isAMatch("namePriceChannel")){
            configuration.mc_PriceChannel_name= elementValue;
        }else if(isAMatch("nameShortPriceChannel")){
            configuration.mc_PriceChannel_shortName= elementValue;
        }else if(isAMatch("descriptionPriceChannel")){
            configuration.mc_PriceChannel_description= elementValue;
        }else if(isAMatch("colorPriceChannel")){
            configuration.mc_PriceChannel_lineColor=elementValue;
        }else if(isAMatch("namePriceRateOfChange")){
            configuration.mc_PriceRateOfChange_name= elementValue;
        }else if(isAMatch("nameShortPriceRateOfChange")){
            configuration.mc_PriceRateOfChange_shortName= elementValue;
        }else if(isAMatch("descriptionPriceRateOfChange")){
            configuration.mc_PriceRateOfChange_description= elementValue;
        }else if(isAMatch("colorPriceRateOfChange")){
            configuration.mc_PriceRateOfChange_lineColor=elementValue;
        }else if(isAMatch("colorPriceRateOfChangeZeroLine")){
            configuration.mc_PriceRateOfChange_zeroLineColor=elementValue;
        }else if(isAMatch("styleCandlestickStickWidth")){
            // The candlestick stick width takes an int, so 2 works and 1.5 is rejected, whereas
            // the OHLC trunk and arm widths below are floats and accept 1.5.
            configuration.mc_Price_candlestickStickWidth=Integer.parseInt(elementValue);
        }else if(isAMatch("colorStyleBarBelowZero")){
            configuration.mc_Price_barBelowZeroColor=elementValue;
        }else if(isAMatch("styleOHLCTrunkWidth")){
            // Float conversion, so 1, 1.5 and 1.5f are all accepted for the OHLC trunk width.
            configuration.mc_Price_ohlcTrunkWidth=Float.parseFloat(elementValue);
        }else if(isAMatch("styleOHLCArmWidth")){
            configuration.mc_Price_ohlcArmWidth=Float.parseFloat(elementValue);
        }else if(isAMatch("nameRelativeStrengthIndex")){
            configuration.mc_RelativeStrengthIndex_name= elementValue;
        }else if(isAMatch("nameShortRelativeStrengthIndex")){
            configuration.mc_RelativeStrengthIndex_shortName= elementValue;
        }else if(isAMatch("descriptionRelativeStrengthIndex")){
            configuration.mc_RelativeStrengthIndex_description= elementValue;
        }else if(isAMatch("colorRelativeStrengthIndex")){
            configuration.mc_RelativeStrengthIndex_lineColor=elementValue;
        }else if(isAMatch("colorRelativeStrengthIndexZeroLine")){
            // As with the other oscillators, the ZeroLine key sets the fifty line field, and the
            // TopBar and BottomBar keys set the overbought and oversold colors.
            configuration.mc_RelativeStrengthIndex_fiftyLineColor=elementValue;
        }else if(isAMatch("colorRelativeStrengthIndexTopBar")){
            configuration.mc_RelativeStrengthIndex_overBoughtColor=elementValue;
        }else if(isAMatch("colorRelativeStrengthIndexBottomBar")){
            configuration.mc_RelativeStrengthIndex_overSoldColor=elementValue;
        }else if(isAMatch("nameRevenue")){
            configuration.mc_Revenue_name= elementValue;
        }else if(isAMatch("nameShortRevenue")){
            configuration.mc_Revenue_shortName= elementValue;
        }else if(isAMatch("descriptionRevenue")){
            configuration.mc_Revenue_description= elementValue;
        }else if(isAMatch("colorRevenues")){
            configuration.mc_Revenue_lineColor=elementValue;
        }else if(isAMatch("nameRollingEPS")){
            configuration.mc_RollingEarningsPerShare_name= elementValue;
        }else if(isAMatch("nameShortRollingEPS")){
            configuration.mc_RollingEarningsPerShare_shortName= elementValue;
        }else if(isAMatch("descriptionRollingEPS")){
            configuration.mc_RollingEarningsPerShare_description= elementValue;
        }else if(isAMatch("colorRollingEPS")){
            configuration.mc_RollingEarningsPerShare_lineColor=elementValue;
        }else if(isAMatch("nameSMAfirst")){
            configuration.mc_SimpleMovingAverageFirst_name= elementValue;
        }else if(isAMatch("nameShortSMAfirst")){
            configuration.mc_SimpleMovingAverageFirst_shortName= elementValue;
        }else if(isAMatch("descriptionSMAfirst")){
            configuration.mc_SimpleMovingAverageFirst_description= elementValue;
        }else if(isAMatch("colorSMAFirst")){
            configuration.mc_SimpleMovingAverageFirst_lineColor=elementValue;
        }else if(isAMatch("nameSMAsecond")){
            configuration.mc_SimpleMovingAverageSecond_name= elementValue;
        }else if(isAMatch("nameShortSMAsecond")){
            configuration.mc_SimpleMovingAverageSecond_shortName= elementValue;
        }else if(isAMatch("descriptionSMAsecond")){
            configuration.mc_SimpleMovingAverageSecond_description= elementValue;
        }else if(isAMatch("colorSMASecond")){
            configuration.mc_SimpleMovingAverageSecond_lineColor=elementValue;
        }else if(isAMatch("nameSMAthird")){
            configuration.mc_SimpleMovingAverageThird_name= elementValue;
        }else if(isAMatch("nameShortSMAthird")){
            configuration.mc_SimpleMovingAverageThird_shortName= elementValue;
        }else if(isAMatch("descriptionSMAthird")){
            configuration.mc_SimpleMovingAverageThird_description= elementValue;
        }else if(isAMatch("colorSMAThird")){
            configuration.mc_SimpleMovingAverageThird_lineColor=elementValue;
        }else if(isAMatch("nameSplits")){
            configuration.mc_Splits_name= elementValue;
        }else if(isAMatch("nameShortSplits")){
            configuration.mc_Splits_shortName= elementValue;
        }else if(isAMatch("descriptionSplits")){
            configuration.mc_Splits_description= elementValue;
        }else if(isAMatch("stringSplitsAnnouncement")){
            configuration.mc_Splits_eventTitle= elementValue;
        }else if(isAMatch("colorSplitsText")){
            configuration.mc_Splits_eventTextColor=elementValue;
        }else if(isAMatch("colorSplitsBackground")){
            configuration.mc_Splits_eventBackgroundColor=elementValue;
        }else if(isAMatch("colorSplits")){
            configuration.mc_Splits_eventBorderColor=elementValue;
            // colorSplits sets both the border and stick color of split events, matching the
            // dividend and earnings pattern.
            configuration.mc_Splits_eventStickColor=elementValue;
        }else if(isAMatch("splitsBorderSize")){
            // Split sizes are ints: 2 is stored as 2, and 2.0 or a blank-padded value is caught as
            // an invalid number without changing the field.
            configuration.mc_Splits_eventBorderSize=Integer.parseInt( elementValue);
        }else if(isAMatch("splitsStickWidth")){
            configuration.mc_Splits_eventStickWidth=Integer.parseInt( elementValue);
        }else if(isAMatch("splitsStickHeight")){
            configuration.mc_Splits_eventStickHeight=Integer.parseInt( elementValue);
        }else if(isAMatch("splitsTextSize")){
            // Split event text size is an int like the dividend and earnings text sizes, so
            // fractional sizes are rejected for all three event types.
            configuration.mc_Splits_eventTextSize=Integer.parseInt( elementValue);
        }else if(isAMatch("splitsEventUseArrow")){
            configuration.mc_Splits_eventShowArrow=Boolean.parseBoolean( elementValue);
        }else if(isAMatch("splitsEventAboveLine")){
            configuration.mc_Splits_eventSetAboveLine=Boolean.parseBoolean( elementValue);
        }else if(isAMatch("nameStochasticsFast")){
            configuration.mc_StochasticsOscillatorFast_name= elementValue;
        }else if(isAMatch("nameShortStochasticsFast")){
            configuration.mc_StochasticsOscillatorFast_shortName= elementValue;
        }else if(isAMatch("descriptionStochasticsFast")){
            configuration.mc_StochasticsOscillatorFast_description= elementValue;
        }else if(isAMatch("colorStochasticsKFast")){
            configuration.mc_StochasticsOscillatorFast_kLineColor=elementValue;
        }else if(isAMatch("colorStochasticsDFast")){
            configuration.mc_StochasticsOscillatorFast_dLineColor=elementValue;
        }else if(isAMatch("colorStochasticsFastZeroLine")){
            // The fast and slow stochastics each have their own K, D, fifty line, overbought and
            // oversold keys, so the two oscillators are styled independently.
            configuration.mc_StochasticsOscillatorFast_fiftyLineColor=elementValue;
        }else if(isAMatch("colorStochasticsFastTopBar")){
            configuration.mc_StochasticsOscillatorFast_overBoughtColor=elementValue;
        }else if(isAMatch("colorStochasticsFastBottomBar")){
            configuration.mc_StochasticsOscillatorFast_overSoldColor=elementValue;
        }else if(isAMatch("nameStochasticsSlow")){
            configuration.mc_StochasticsOscillatorSlow_name= elementValue;
        }else if(isAMatch("nameShortStochasticsSlow")){
            configuration.mc_StochasticsOscillatorSlow_shortName= elementValue;
        }else if(isAMatch("descriptionStochasticsSlow")){
            configuration.mc_StochasticsOscillatorSlow_description= elementValue;
        }else if(isAMatch("colorStochasticsKSlow")){
            configuration.mc_StochasticsOscillatorSlow_kLineColor=elementValue;
        }else if(isAMatch("colorStochasticsDSlow")){
            configuration.mc_StochasticsOscillatorSlow_dLineColor=elementValue;
        }else if(isAMatch("colorStochasticsSlowZeroLine")){
            configuration.mc_StochasticsOscillatorSlow_fiftyLineColor=elementValue;
        }else if(isAMatch("colorStochasticsSlowTopBar")){
            configuration.mc_StochasticsOscillatorSlow_overBoughtColor=elementValue;
        }else if(isAMatch("colorStochasticsSlowBottomBar")){
            configuration.mc_StochasticsOscillatorSlow_overSoldColor=elementValue;
        }else if(isAMatch("nameTSF")){
            configuration.mc_TimeSeriesForecast_name= elementValue;
        }else if(isAMatch("nameShortTSF")){
            configuration.mc_TimeSeriesForecast_shortName= elementValue;
        }else if(isAMatch("descriptionTSF")){
            configuration.mc_TimeSeriesForecast_description= elementValue;
        }else if(isAMatch("colorTSF")){
            configuration.mc_TimeSeriesForecast_lineColor=elementValue;
        }else if(isAMatch("nameUltimateOscillator")){
            configuration.mc_UltimateOscillator_name= elementValue;
        }else if(isAMatch("nameShortUltimateOscillator")){
            configuration.mc_UltimateOscillator_shortName= elementValue;
        }else if(isAMatch("descriptionUltimateOscillator")){
            configuration.mc_UltimateOscillator_description= elementValue;
        }else if(isAMatch("colorUltimateOscillator")){
            configuration.mc_UltimateOscillator_lineColor=elementValue;
        }else if(isAMatch("colorUltimateOscillatorZeroLine")){
            configuration.mc_UltimateOscillator_fiftyLineColor=elementValue;
        }else if(isAMatch("colorUltimateOscillatorTopBar")){
            configuration.mc_UltimateOscillator_overBoughtColor=elementValue;
        }else if(isAMatch("colorUltimateOscillatorBottomBar")){
            configuration.mc_UltimateOscillator_overSoldColor=elementValue;
        }else if(isAMatch("nameUpDown")){
            configuration.mc_UpDown_name= elementValue;
        }else if(isAMatch("nameShortUpDown")){
            configuration.mc_UpDown_shortName= elementValue;
        }else if(isAMatch("descriptionUpDown")){
            configuration.mc_UpDown_description= elementValue;
        }else if(isAMatch("colorUpDownUp")){
            configuration.mc_UpDown_upColor=elementValue;
        }else if(isAMatch("colorUpDownDown")){
            configuration.mc_UpDown_downColor=elementValue;
        }else if(isAMatch("nameVolume")){
            configuration.mc_Volume_name= elementValue;
        }else if(isAMatch("nameShortVolume")){
            configuration.mc_Volume_shortName= elementValue;
        }else if(isAMatch("descriptionVolume")){
            configuration.mc_Volume_description= elementValue;
        }else if(isAMatch("colorVolumeNoChange")){
            // Volume bars take three colors, for no change, up and down, each set by its own key.
            configuration.mc_Volume_noChangeColor=elementValue;
        }else if(isAMatch("colorVolumeUp")){
            configuration.mc_Volume_upColor=elementValue;
        }else if(isAMatch("colorVolumeDown")){
            configuration.mc_Volume_downColor=elementValue;
        }else if(isAMatch("nameVolumeRateOfChange")){
            configuration.mc_VolumeRateOfChange_name= elementValue;
        }else if(isAMatch("nameShortVolumeRateOfChange")){
            configuration.mc_VolumeRateOfChange_shortName= elementValue;
        }else if(isAMatch("descriptionVolumeRateOfChange")){
            configuration.mc_VolumeRateOfChange_description= elementValue;
        }else if(isAMatch("colorVolumeRateOfChange")){
            configuration.mc_VolumeRateOfChange_lineColor=elementValue;
        }else if(isAMatch("colorVolumeRateOfChangeZeroLine")){
            configuration.mc_VolumeRateOfChange_zeroLineColor=elementValue;
        }else if(isAMatch("nameWeightedMovingAverageFirst")){
            configuration.mc_WeightedMovingAverageFirst_name= elementValue;
        }else if(isAMatch("nameShortWeightedMovingAverageFirst")){
            configuration.mc_WeightedMovingAverageFirst_shortName= elementValue;
        }else if(isAMatch("descriptionWeightedMovingAverageFirst")){
            configuration.mc_WeightedMovingAverageFirst_description= elementValue;
        }else if(isAMatch("colorWMAFirst")){
            configuration.mc_WeightedMovingAverageFirst_lineColor=elementValue;
        }else if(isAMatch("nameWeightedMovingAverageSecond")){
            configuration.mc_WeightedMovingAverageSecond_name= elementValue;
        }else if(isAMatch("nameShortWeightedMovingAverageSecond")){
            configuration.mc_WeightedMovingAverageSecond_shortName= elementValue;
        }else if(isAMatch("descriptionWeightedMovingAverageSecond")){
            configuration.mc_WeightedMovingAverageSecond_description= elementValue;
        }else if(isAMatch("colorWMASecond")){
            configuration.mc_WeightedMovingAverageSecond_lineColor=elementValue;
        }else if(isAMatch("nameWeightedMovingAverageThird")){
            configuration.mc_WeightedMovingAverageThird_name= elementValue;
        }else if(isAMatch("nameShortWeightedMovingAverageThird")){
            configuration.mc_WeightedMovingAverageThird_shortName= elementValue;
        }else if(isAMatch("descriptionWeightedMovingAverageThird")){
            configuration.mc_WeightedMovingAverageThird_description= elementValue;
        }else if(isAMatch("colorWMAThird")){
            configuration.mc_WeightedMovingAverageThird_lineColor=elementValue;
        }else if(isAMatch("nameWilliamsPercentR")){
            configuration.mc_WilliamsR_name= elementValue;
        }else if(isAMatch("nameShortWilliamsPercentR")){
            configuration.mc_WilliamsR_shortName= elementValue;
        }else if(isAMatch("descriptionWilliamsPercentR")){
            configuration.mc_WilliamsR_description= elementValue;
        }else if(isAMatch("colorWilliamsPercentR")){
            configuration.mc_WilliamsR_lineColor=elementValue;
        }else if(isAMatch("colorWilliamsPercentRZeroLine")){
            configuration.mc_WilliamsR_fiftyLineColor=elementValue;
        }else if(isAMatch("colorWilliamsPercentRTopBar")){
            configuration.mc_WilliamsR_overBoughtColor=elementValue;
        }else if(isAMatch("colorWilliamsPercentRBottomBar")){
            configuration.mc_WilliamsR_overSoldColor=elementValue;
        }else if(isAMatch("upperChartPercentSize")){
            // Unlike most keys, the percentage goes through a Configuration method rather than a
            // direct field write. A value such as 70 is passed on as 70, while 70.5 or 70% throws
            // NumberFormatException before the method is called.
            configuration.setUpperChartSizePercent(Integer.parseInt(elementValue));
        }else if(isAMatch("lowerChartPercentSize")){
            // The lower chart percentage is converted and handed over the same way; the handler
            // does not check that the upper and lower percentages agree with each other.
            configuration.setLowerChartSizePercent(Integer.parseInt(elementValue));

        }else if(isAMatch("colorChartGutterBackground")){
            // The key colorChartGutterBackground sets the field gapColor; the two names differ, so
            // search by key when tracing this color.
            configuration.gapColor=elementValue;
        }else if(isAMatch("crossHairLineWidth")){
            // Crosshair line width is a float, so 1.5 is kept as 1.5 and a value such as thin is
            // caught and logged.
            configuration.crossHairLineWidth=Float.parseFloat(elementValue);
        }else if(isAMatch("crossHairPositionFixed")){
            configuration.crossHairPositionFixed=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("colorIndicatorPopoverBackgroundBoarder")){
            configuration.indicatorPopupBackgroundBoarderColor= elementValue;
        }else if(isAMatch("colorIndicatorPopoverRemoveButtonColor")){
            configuration.indicatorPopupRemoveButtonColor= elementValue;
        }else if(isAMatch("colorIndicatorPopoverUpdateButtonColor")){
            configuration.indicatorPopupUpdateButtonColor= elementValue;
        }else if(isAMatch("colorIndicatorPopoverCancelButtonColor")){
            configuration.indicatorPopupCancelButtonColor= elementValue;
        }else if(isAMatch("colorIndicatorPopoverCancelButtonTextColor")){
            configuration.indicatorPopupCancelButtonTextColor= elementValue;
        } else if(isAMatch("colorIndicatorPopoverParameterTextfieldBoarder")){
            configuration.indicatorPopupParameterFieldBoarderColor= elementValue;
        }else if(isAMatch("indicatorLegendTextColor")){
            configuration.indicatorLegendTextColor=elementValue;

        }else if(isAMatch("indicatorLegendSelectedTextColor")){
            configuration.indicatorLegendSelectedTextColor=elementValue;

        }else if(isAMatch("indicatorLegendSelectedLineColor")){
            configuration.indicatorLegendSelectedLineColor=elementValue;
        }else if(isAMatch("enableUpperXAxisMajorTicks")){
            // Each of the eight tick switches below has its own key for upper or lower chart, x or
            // y axis, and major or minor ticks; setting one leaves the other seven untouched.
            configuration.enableUpperXAxisMajorTicks=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("enableUpperYAxisMajorTicks")){
            configuration.enableUpperYAxisMajorTicks=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("enableUpperXAxisMinorTicks")){
            configuration.enableUpperXAxisMinorTicks=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("enableUpperYAxisMinorTicks")){
            configuration.enableUpperYAxisMinorTicks=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("enableLowerXAxisMajorTicks")){
            configuration.enableLowerXAxisMajorTicks=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("enableLowerYAxisMajorTicks")){
            configuration.enableLowerYAxisMajorTicks=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("enableLowerXAxisMinorTicks")){
            configuration.enableLowerXAxisMinorTicks=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("enableLowerYAxisMinorTicks")){
            configuration.enableLowerYAxisMinorTicks=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("enableUpperXAxisLegendText")){
            configuration.enableUpperXAxisLegendText=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("enableLowerXAxisLegendText")){
            configuration.enableLowerXAxisLegendText=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("positionUpperYAxisOnRight")){
            // true places the upper y axis on the right; any other text, including right, yields
            // false.
            configuration.positionUpperYAxisOnRight=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("positionLowerYAxisOnRight")){
            configuration.positionLowerYAxisOnRight=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("majorGridLinesDashedUpper")){
            configuration.upperUseDashedMajorGridLines=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("majorGridLinesDashedLower")){
            configuration.lowerUseDashedMajorGridLines=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("upperTickLineWidth")){
            // Tick line width and tick gap are floats with no range check here, so 0 or a negative
            // value such as -1 is stored as given.
            configuration.upperTickLineWidth=Float.parseFloat(elementValue);
        }else if(isAMatch("upperTickGap")){
            configuration.upperTickGap=Float.parseFloat(elementValue);
        }else if(isAMatch("lowerTickLineWidth")){
            configuration.lowerTickLineWidth=Float.parseFloat(elementValue);
        }else if(isAMatch("lowerTickGap")){
            configuration.lowerTickGap=Float.parseFloat(elementValue);
        }else if(isAMatch("upperYAxisWidth")){
            // Y axis widths are floats; 60 becomes 60.0, and 60px is caught by the
            // NumberFormatException handler.
            configuration.upperYAxisWidth=Float.parseFloat(elementValue);
        }else if(isAMatch("lowerYAxisWidth")){
            configuration.lowerYAxisWidth=Float.parseFloat(elementValue);
        }else if(isAMatch("lowerYAxisWidth")){
            configuration.lowerYAxisWidth=Float.parseFloat(elementValue);
        }else if(isAMatch("upperXAxisFontSize")){
            // Font sizes are floats, so 11.5 is accepted here, unlike the int text sizes used for
            // event labels.
            configuration.upperXAxisFontSize=Float.parseFloat(elementValue);
        }else if(isAMatch("upperYAxisFontSize")){
            configuration.upperYAxisFontSize=Float.parseFloat(elementValue);
        }else if(isAMatch("lowerXAxisFontSize")){
            configuration.lowerXAxisFontSize=Float.parseFloat(elementValue);
        }else if(isAMatch("lowerYAxisFontSize")){
            configuration.lowerYAxisFontSize=Float.parseFloat(elementValue);
        }else if(isAMatch("indicatorPopupTitleFontSize")){
            configuration.indicatorPopupTitleFontSize=Float.parseFloat(elementValue);
        }else if(isAMatch("indicatorPopupFontSize")){
            configuration.indicatorPopupFontSize=Float.parseFloat(elementValue);
        }else if(isAMatch("enableCustomDateFormat")){
            // Only true enables custom date formats; the format strings below are stored whatever
            // this flag says.
            configuration.enableCustomDateFormat=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("yearFormat")){
            // Date and time format strings are stored as text without any check here; an invalid
            // pattern is not noticed while parsing.
            configuration.yearFormat=elementValue;
        }else if(isAMatch("monthYearFormat")){
            configuration.monthYearFormat= elementValue;
        }else if(isAMatch("monthDayFormat")){
            configuration.monthDayFormat= elementValue;
        }else if(isAMatch("monthDayYearFormat")){
            configuration.monthDayYearFormat=elementValue;
        }else if(isAMatch("hourMinuteFormat")){
            configuration.hourMinuteFormat=elementValue;
        }else if(isAMatch("hourFormat")){
            configuration.hourFormat=elementValue;
        }else if(isAMatch("sampleStringForTickLabelWidth")){
            // The sample string is stored as given, including any spaces the element held between
            // its tags on the same line.
            configuration.sampleStringForTickLabelWidth=elementValue;
        }else if(isAMatch("stringAbbreviationBillions")){
            // Abbreviations are plain text; leading or trailing spaces written inside the element
            // stay part of the stored value.
            configuration.abbreviation_billions=elementValue;
        }else if(isAMatch("stringAbbreviationMillions")){
            configuration.abbreviation_millions=elementValue;
        }else if(isAMatch("stringAbbreviationThousands")){
            configuration.abbreviation_thousands=elementValue;
        }else if(isAMatch("forceDecimalPlaces")){
            // No range check: -1 or 99 are stored as given, while 2.0 is rejected as not a number
            // and the previous setting remains.
            configuration.forceDecimalPlaces= Integer.parseInt(elementValue);
        }else if(isAMatch("YAxisPaddingPercent")){
            // A float percentage: 5 gives 5.0 and 7.5 gives 7.5, while 5% throws and is caught
            // below.
            configuration.YAxisPaddingPercent=Float.parseFloat(elementValue);
        }else if(isAMatch("stringLabelButtonUpdate")){
            // Button labels are plain text; under a string tag, backslash-n escapes in them become
            // line breaks.
            configuration.update= elementValue;
        }else if(isAMatch("stringLabelButtonRemove")){
            configuration.remove= elementValue;
        }else if(isAMatch("stringLabelButtonCancel")){
            configuration.cancel= elementValue;
        }else if(isAMatch("open")){
            // The short keys open, high, low and close match only those exact words, ignoring
            // case, so a name such as openPrice does not set this field.
            configuration.open= elementValue;
        }else if(isAMatch("high")){
            configuration.high= elementValue;
        }else if(isAMatch("low")){
            configuration.low= elementValue;
        }else if(isAMatch("close")){
            configuration.close= elementValue;
        }else if(isAMatch("colorFibonacci")){
            configuration.mc_Fibonacci_color=elementValue;
        }else if(isAMatch("colorFibonacciFirstLine")){
            configuration.mc_Fibonacci_firstLineColor=elementValue;
        }else if(isAMatch("colorFibonacciSecondLine")){
            configuration.mc_Fibonacci_secondLineColor=elementValue;
        }else if(isAMatch("colorFibonacciThirdLine")){
            configuration.mc_Fibonacci_thirdLineColor=elementValue;
        }else if(isAMatch("colorFibonacciFourthLine")){
            configuration.mc_Fibonacci_fourthLineColor=elementValue;
        }else if(isAMatch("textSizeFibonacci")){
            // Fibonacci text size is a float; 12 is stored as 12.0.
            configuration.mc_Fibonacci_textSize=Float.parseFloat(elementValue);
        }else if(isAMatch("colorFibonacciArcFirstLabel")){
            configuration.mc_FibonacciArc_firstLabelColor=elementValue;
        }else if(isAMatch("colorFibonacciArcSecondLabel")){
            configuration.mc_FibonacciArc_secondLabelColor=elementValue;
        }else if(isAMatch("colorFibonacciArcThirdLabel")){
            configuration.mc_FibonacciArc_thirdLabelColor=elementValue;
        }else if(isAMatch("colorFibonacciArcFourthLabel")){
            configuration.mc_FibonacciArc_fourthLabelColor=elementValue;
        }else if(isAMatch("colorFibonacciArcEndLabel")){
            configuration.mc_FibonacciArc_endLabelColor=elementValue;
        }else if(isAMatch("colorFibonacciArcFirstZone")){
            configuration.mc_FibonacciArc_firstZoneColor=elementValue;
        }else if(isAMatch("colorFibonacciArcSecondZone")){
            configuration.mc_FibonacciArc_secondZoneColor=elementValue;
        }else if(isAMatch("colorFibonacciArcThirdZone")){
            configuration.mc_FibonacciArc_thirdZoneColor=elementValue;
        }else if(isAMatch("colorFibonacciArcFourthZone")){
            configuration.mc_FibonacciArc_fourthZoneColor=elementValue;
        }else if(isAMatch("colorFibonacciArcFifthZone")){
            configuration.mc_FibonacciArc_fifthZoneColor=elementValue;
        }else if(isAMatch("colorFibonacciArcFirstLine")){
            configuration.mc_FibonacciArc_firstLineColor=elementValue;
        }else if(isAMatch("colorFibonacciArcSecondLine")){
            configuration.mc_FibonacciArc_secondLineColor=elementValue;
        }else if(isAMatch("colorFibonacciArcThirdLine")){
            configuration.mc_FibonacciArc_thirdLineColor=elementValue;
        }else if(isAMatch("colorFibonacciArcFourthLine")){
            configuration.mc_FibonacciArc_fourthLineColor=elementValue;
        }else if(isAMatch("colorFibonacciArcEndLine")){
            configuration.mc_FibonacciArc_endLineColor=elementValue;
        }else if(isAMatch("showTrendLineOnFibonacciArc")){
            // Each Fibonacci arc display switch is a separate boolean, and only the text true in
            // any case turns it on.
            configuration.mc_showTrendLineOnFibonacciArc=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("showPercentagesOnFibonacciArc")){
            configuration.mc_showPercentagesOnFibonacciArc=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("showPercentagesAsDecimalsOnFibonacciArc")){
            configuration.mc_showPercentagesAsDecimalsOnFibonacciArc=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("textSizeFibonacciArc")){
            configuration.mc_FibonacciArc_textSize=Float.parseFloat(elementValue);
        }else if(isAMatch("nameAverageTrueRange")){
            configuration.mc_AverageTrueRange_name= elementValue;
        }else if(isAMatch("nameShortAverageTrueRange")){
            configuration.mc_AverageTrueRange_shortName= elementValue;
        }else if(isAMatch("descriptionAverageTrueRange")){
            configuration.mc_AverageTrueRange_description= elementValue;
        }else if(isAMatch("colorAverageTrueRange")){
            configuration.mc_AverageTrueRange_lineColor=elementValue;
        }else if(isAMatch("autoSetDecimalPlaces")){
            configuration.autoSetDecimalPlaces= Boolean.parseBoolean(elementValue);
        }else if(isAMatch("colorBollingerFill")){
            configuration.mc_BollingerBands_fillColor=elementValue;
        }else if(isAMatch("colorUpperChartBorder")){
            configuration.upperChartBorderColor=elementValue;
        }else if(isAMatch("colorChartViewBorder")){
            configuration.chartViewBorderColor=elementValue;
        }else if(isAMatch("colorUpperIndicatorButtonText")){
            configuration.upperIndicatorButtonTextColor=elementValue;
        }else if(isAMatch("colorLowerIndicatorButtonText")){
            configuration.lowerIndicatorButtonTextColor=elementValue;
        }else if(isAMatch("colorRollingDividend")){
            configuration.rollingDividendColor=elementValue;
        }else if(isAMatch("colorEventPopover")){
            configuration.eventPopoverColor=elementValue;
        }else if(isAMatch("colorTrendLineUp")){
            configuration.trendLineUpColor=elementValue;
        }else if(isAMatch("colorTrendLineDown")){
            configuration.trendLineDownColor=elementValue;
        }else if(isAMatch("colorTrendLineNeutral")){
            configuration.trendLineNeutralColor=elementValue;
        }else if(isAMatch("colorLevelLine")){
            configuration.levelLineColor=elementValue;
        }else if(isAMatch("widthLevelLine")){
            // Drawing-tool line widths are floats, so 2 gives 2.0 and 2.5 stays 2.5; a rejected
            // value leaves the previous width.
            configuration.levelLineWidth=Float.parseFloat(elementValue);
        }else if(isAMatch("colorRayLine")){
            configuration.rayLineColor=elementValue;
        }else if(isAMatch("widthRayLine")){
            configuration.rayLineWidth=Float.parseFloat(elementValue);
        }else if(isAMatch("colorExtendedLine")){
            configuration.extendedLineColor=elementValue;
        }else if(isAMatch("widthExtendedLine")){
            configuration.extendedLineWidth=Float.parseFloat(elementValue);
        }else if(isAMatch("colorRectangleLine")){
            configuration.rectangleLineColor=elementValue;
        }else if(isAMatch("widthRectangleLine")){
            configuration.rectangleLineWidth=Float.parseFloat(elementValue);
        }else if(isAMatch("colorEllipseLine")){
            configuration.ellipseLineColor=elementValue;
        }else if(isAMatch("widthEllipseLine")){
            configuration.ellipseLineWidth=Float.parseFloat(elementValue);
        }else if(isAMatch("compareZeroBarEnabled")){
            // The key compareZeroBarEnabled sets the field enableCompareZeroBar; the names differ,
            // so search by key when tracing this flag.
            configuration.enableCompareZeroBar=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("widthSymbolCompareZeroBar")){
            // Width of the comparison zero bar, a float with no range check here.
            configuration.widthSymbolCompareZeroBar= Float.parseFloat(elementValue);
        }else if(isAMatch("colorSymbolCompareZeroBar")){
            configuration.colorSymbolCompareZeroBar=elementValue;
        }else if(isAMatch("shouldResetNormalizeDateWhenPanning")){
            // A boolean that only the text true, in any case, turns on; missing from the XML, it
            // keeps its prior value.
            configuration.shouldResetNormalizeDateWhenPanning=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("disableComparisonVerticalBar")){
            configuration.disableComparisonVerticalBar=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("widthComparisonVerticalBar")){
            configuration.widthComparisonVerticalBar=Float.parseFloat(elementValue);
        }else if(isAMatch("colorComparisonVerticalBar")){
            configuration.colorComparisonVerticalBar=elementValue;
        }else if(isAMatch("bollingerBandsFillEnabled")){
            configuration.enableBollingerBandsFill=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("trendlineColorBasedOnSlope")){
            // The key trendlineColorBasedOnSlope sets the field isTrendlineColorBasedOnSlope, a
            // boolean parsed the same way as the others.
            configuration.isTrendlineColorBasedOnSlope=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("shouldLoadDataOnPan")){
            configuration.shouldLoadDataOnPan=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("shouldLoadDataOnZoomOut")){
            configuration.shouldLoadDataOnZoomOut=Boolean.parseBoolean(elementValue);

        }else if(isAMatch("stringComparisonRemove")){
            // Label strings for buttons and parameters are stored as given; under a string tag,
            // backslash-n escapes become line breaks.
            configuration.stringComparisonRemove= elementValue;
        }else if(isAMatch("stringUpperLabelButtonIndicators")){
            configuration.stringUpperLabelButtonIndicators= elementValue;
        }else if(isAMatch("stringParameterNameAccelerationIncrease")){
            configuration.stringParameterNameAccelerationIncrease= elementValue;
        }else if(isAMatch("stringParameterNameAccelerationMaximum")){
            configuration.stringParameterNameAccelerationMaximum= elementValue;
        }else if(isAMatch("stringParameterNameDifferencePeriod")){
            configuration.stringParameterNameDifferencePeriod= elementValue;
        }else if(isAMatch("stringParameterNameEarningsType")){
            configuration.stringParameterNameEarningsType= elementValue;
        }else if(isAMatch("stringParameterNameEMAPeriod")){
            configuration.stringParameterNameEMAPeriod= elementValue;
        }else if(isAMatch("stringParameterNameFactor1")){
            configuration.stringParameterNameFactor1= elementValue;
        }else if(isAMatch("stringParameterNameFactor2")){
            configuration.stringParameterNameFactor2= elementValue;
        }else if(isAMatch("stringParameterNameFactor3")){
            configuration.stringParameterNameFactor3= elementValue;
        }else if(isAMatch("stringParameterNameFastPoints")){
            configuration.stringParameterNameFastPoints= elementValue;
        }else if(isAMatch("stringParameterNameInitialPosition")){
            configuration.stringParameterNameInitialPosition= elementValue;
        }else if(isAMatch("stringParameterNamePercent")){
            configuration.stringParameterNamePercent= elementValue;
        }else if(isAMatch("stringParameterNamePeriod1")){
            // stringParameterNamePeriod1, 2 and 3 are tested before stringParameterNamePeriod, but
            // whole-name matching keeps the shorter key from capturing them, and keeps them from
            // capturing it.
            configuration.stringParameterNamePeriod1= elementValue;
        }else if(isAMatch("stringParameterNamePeriod2")){
            configuration.stringParameterNamePeriod2= elementValue;
        }else if(isAMatch("stringParameterNamePeriod3")){
            configuration.stringParameterNamePeriod3= elementValue;
        }else if(isAMatch("stringParameterNamePeriod")){
            configuration.stringParameterNamePeriod= elementValue;
        }else if(isAMatch("stringParameterNameSetupLine")){
            configuration.stringParameterNameSetupLine= elementValue;
        }else if(isAMatch("stringParameterNameSlowPoints")){
            configuration.stringParameterNameSlowPoints= elementValue;
        }else if(isAMatch("stringParameterNameSmoothing")){
            configuration.stringParameterNameSmoothing= elementValue;
        }else if(isAMatch("stringParameterNameStandardDeviation")){
            configuration.stringParameterNameStandardDeviation= elementValue;
        }else if(isAMatch("stringParameterNameTriggerLine")){
            configuration.stringParameterNameTriggerLine= elementValue;
        }else if(isAMatch("stringLowerLabelButtonIndicators")){
            configuration.stringLowerLabelButtonIndicators= elementValue;
        }else if(isAMatch("nameRollingDividend")){
            configuration.nameRollingDividend= elementValue;
        }else if(isAMatch("nameShortRollingDividend")){
            configuration.nameShortRollingDividend= elementValue;
        }else if(isAMatch("descriptionRollingDividend")){
            configuration.descriptionRollingDividend= elementValue;
        }else if(isAMatch("indicatorUpperLegendButtonShown")){
            // Each indicator legend button flag is its own boolean, set to true only by the text
            // true.
            configuration.indicatorUpperLegendButtonShown=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("indicatorLowerLegendButtonShown")){
            configuration.indicatorLowerLegendButtonShown=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("indicatorPopoverBreakLine")){
            // The break-line text is stored as given, so backslash-n under a string tag becomes a
            // real line break here as well.
            configuration.indicatorPopoverBreakLine= elementValue;
        }else if(isAMatch("stringLabelAnnotationDividend")){
            configuration.stringLabelAnnotationDividend= elementValue;
        }else if(isAMatch("stringLabelAnnotationEarnings")){
            configuration.stringLabelAnnotationEarnings= elementValue;
        }else if(isAMatch("stringLabelAnnotationSplit")){
            configuration.stringLabelAnnotationSplit= elementValue;
        }else if(isAMatch("colorChartLayoutBackgroundColor")){
            configuration.colorChartLayoutBackgroundColor=elementValue;
        }else if(isAMatch("colorUpperLegendBackgroundColor")){
            configuration.colorUpperLegendBackgroundColor=elementValue;
        }else if(isAMatch("colorLowerLegendBackgroundColor")){
            configuration.colorLowerLegendBackgroundColor=elementValue;
        }else if(isAMatch("colorStyleCandlestick")){
            configuration.colorStyleCandlestick=elementValue;
        }else if(isAMatch("colorLowerChartBorder")){
            configuration.lowerChartBorderColor=elementValue;
        }else if(isAMatch("enableUpperChartBorder")){
            // Border switches for the upper chart, lower chart and chart view are separate
            // booleans; the border colors are set by their own keys.
            configuration.upperChartBorderEnabled=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("enableLowerChartBorder")){
            configuration.lowerChartBorderEnabled=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("enableChartViewBorder")){
            configuration.chartViewBorderEnabled=Boolean.parseBoolean(elementValue);
         }else if(isAMatch("colorLowerIndicatorHighlightedButtonText")){
            configuration.lowerIndicatorHighlightedButtonTextColor=elementValue;

         }else if(isAMatch("colorLowerIndicatorAddButtonText")){
            configuration.lowerIndicatorAddButtonTextColor=elementValue;

         }else if(isAMatch("colorUpperIndicatorHighlightedButtonText")){
            configuration.upperIndicatorHighlightedButtonTextColor=elementValue;

         }else if(isAMatch("colorUpperIndicatorAddButtonText")){
            configuration.upperIndicatorAddButtonTextColor=elementValue;

        }else if(isAMatch("stringUpperChartNoDataMessage")){
            // No-data messages are plain text; a value written as No\ndata under a string tag
            // shows on two lines.
            configuration.stringUpperChartNoDataMessage= elementValue;
         }else if(isAMatch("stringLowerChartNoDataMessage")){
             configuration.stringLowerChartNoDataMessage= elementValue;
         }else if(isAMatch("colorUpperChartNoData")){
             configuration.colorUpperChartNoData= elementValue;
         }else if(isAMatch("colorLowerChartNoData")){
             configuration.colorLowerChartNoData=elementValue;

         }else if(isAMatch("hideLowerChartAutomatically")){
             // The key hideLowerChartAutomatically sets the field mc_HideLowerChartAutomatically,
             // parsed as a boolean.
             configuration.mc_HideLowerChartAutomatically=Boolean.parseBoolean(elementValue);
        }else if( isAMatch("alignLegendIndicators")){
            // The alignment is stored as raw text and not checked against any list of allowed
            // values here.
            configuration.alignLegendIndicators=elementValue;
        }else if(isAMatch("indicatorUpperButtonBarInteractionEnabled")){
            configuration.indicatorUpperButtonBarInteractionEnabled=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("indicatorLowerButtonBarInteractionEnabled")){
            configuration.indicatorLowerButtonBarInteractionEnabled=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("allowTimeZoneOffset")){
            configuration.allowTimeZoneOffset=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("shouldNormalizeComparisonTimeZone")){
            configuration.shouldNormalizeComparisonTimeZone=Boolean.parseBoolean(elementValue);
        } else if(isAMatch("disableReturnsGesture")){
            configuration.disableReturnsGesture=Boolean.parseBoolean(elementValue);

        }else if(isAMatch("colorReturnsCalculatorRising")){
            configuration.colorReturnsCalculatorRising=elementValue;
        }else if(isAMatch("colorReturnsCalculatorFalling")){
            configuration.colorReturnsCalculatorFalling=elementValue;
        }else if(isAMatch("colorReturnsCalculatorNoChange")){
            configuration.colorReturnsCalculatorNoChange=elementValue;
        }else if(isAMatch("colorReturnsCalculatorForeground")){
            configuration.colorReturnsCalculatorForeground=elementValue;
        }else if(isAMatch("colorReturnsCalculatorBackground")){
            configuration.colorReturnsCalculatorBackground=elementValue;
        }else if(isAMatch("colorReturnsCalculatorText")){
            configuration.colorReturnsCalculatorText=elementValue;
        }else if(isAMatch("returnsYPositionPercentage")){
            // The returns position is a float with no range check here, so any number the parser
            // accepts is stored.
            configuration.returnsYPositionPercentage=Float.parseFloat(elementValue);
        }else if(isAMatch("returnsCalculatorTextSize")){
            configuration.returnsCalculatorTextSize=Float.parseFloat(elementValue);
        }else if(isAMatch("isMinOneDayDateCountEnabled")){
            configuration.isMinOneDayDateCountEnabled=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("minOneDayDateCount")){
            // An int count: 5 is stored as 5, while 5.0 or five is caught below and the previous
            // count remains.
            configuration.minOneDayDateCount=Integer.parseInt(elementValue);
        }else if(isAMatch("showFirstLabelOfDayAsDate")){
            configuration.showFirstLabelOfDayAsDate=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("showLoadingProgress")){
            configuration.showLoadingProgress=Boolean.parseBoolean(elementValue);

        }else if(isAMatch("colorAwesomeOscillatorUp")){
            configuration.mc_AwesomeOscillator_upColor=elementValue;
        }else if(isAMatch("colorAwesomeOscillatorDown")){
            configuration.mc_AwesomeOscillator_downColor=elementValue;
        }else if(isAMatch("descriptionAwesomeOscillator")){
            configuration.mc_AwesomeOscillator_description= elementValue;
        }else if(isAMatch("nameShortAwesomeOscillator")){
            configuration.mc_AwesomeOscillator_shortName= elementValue;
        }else if(isAMatch("nameAwesomeOscillator")){
            configuration.mc_AwesomeOscillator_name= elementValue;
        }else if(isAMatch("indicatorLowerButtonBarShown")){
            configuration.indicatorLowerButtonBarShown=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("indicatorPlusButtonShown")){
            configuration.indicatorPlusButtonShown=Boolean.parseBoolean(elementValue);
        }else if(isAMatch("colorArrowLine")){
            configuration.colorArrowLine=elementValue;
        }else if(isAMatch("widthArrowLine")){
            // Arrow line width and arrow width are separate floats, each with its own key.
            configuration.widthArrowLine=Float.parseFloat(elementValue);
        }else if(isAMatch("widthArrow")){
            configuration.widthArrow=Float.parseFloat(elementValue);
        }else if(isAMatch("enablePanLoadFrequencyChange")){
            configuration.enablePanLoadFrequencyChange= Boolean.parseBoolean(elementValue);
        }else if(isAMatch("panLoadFrequencyChangeMinimumDataPoints")){
            // An int; a fractional value such as 10.5 is caught as an invalid number.
            configuration.panLoadFrequencyChangeMinimumDataPoints= Integer.parseInt(elementValue);
        }else if(isAMatch("timeZone")){
            // The time zone is stored as text with no check that it names a real zone.
            configuration.timeZone= elementValue;
        }
        } catch (NumberFormatException e) {
            // A numeric setting whose text is no number is skipped like a rejected int or float,
            // and the parse goes on with the next element.
            MdLog.e("MarkitCharts", "Not valid number "+fileName+" "+ variableName +": "+ elementValue);
        }
        // Cleared after the lookup, on success, on no match and after a caught number error, so
        // the enclosing element's endElement finds no name and cannot rewrite this field with
        // leftover buffered text.
        variableName = null;
    }


    /**
     * Returns the same object given to the constructor, now holding every accepted value; call it
     * after the parser has finished, since fields are written one element at a time during
     * parsing.
     */
    public Configuration getConfiguration(){ 
    	return this.configuration; 
    }
     
}
