/*
 * Turns the sort labels shown to the user into a direction string or a Comparator over QuoteData.
 * The comparators sort by list position, name, percent change, volume or absolute change. Two
 * helpers turn formatted display text such as "+1,234.5%" or "1,200" into numbers before
 * comparison. Whether extended-hours data may be used is read from AppSettings once per
 * getSortComparator call and captured by the percent-change and volume comparators.
 */
package com.dalvolia.client.Utilities;

import com.dalvolia.client.Interfaces.QuoteData;
import com.dalvolia.client.Models.QuoteTypes.Bond;
import com.dalvolia.client.Models.QuoteTypes.Stock;

import java.util.Comparator;

public class QuoteSorter {

    /**
     * Null or empty gives 0 and commas are stripped, so "1,234,567" becomes 1234567. Any other
     * non-digit text, or a value beyond the int range, throws NumberFormatException.
     */
    private static int parseVolume(String volumeString) {
        int volume;
        if (volumeString == null || volumeString.isEmpty()) {
            volume = 0;
        } else {
            volume = Integer.parseInt(volumeString.replace(",", ""));
        }

        return volume;
    }

    private static double parseChange(String changeString) {
        double change;
        // Null or "UNCH" in any letter case gives 0.
        if (changeString == null || changeString.equalsIgnoreCase("UNCH")) {
            change = 0;
        } else {
            // strip sign, percent sign and thousands separators
            change = Double.valueOf(changeString.replace("+", "").replace("%", "").replace(",", ""));
        }

        return change;
    }

    /**
     * The four low-to-high and A-Z labels give 1, which means "ASC". The four high-to-low and Z-A
     * labels give 0, which means "DES". Any other label also gives 1 and so "ASC". A null label
     * throws NullPointerException.
     */
    public static String getSortDirection(String sortLabel){

        int direction = ( sortLabel.equalsIgnoreCase("% Change: Low to High") ||
                        sortLabel.equalsIgnoreCase("A-Z") ||
                        sortLabel.equalsIgnoreCase("Volume: Low to High") ||
                        sortLabel.equalsIgnoreCase("Yield Change: Low to High")) ? 1 :
                        sortLabel.equalsIgnoreCase("% Change: High to Low") ? 0 :
                        sortLabel.equalsIgnoreCase("Z-A") ? 0 :
                        sortLabel.equalsIgnoreCase("Volume: High to Low") ? 0 :
                        sortLabel.equalsIgnoreCase("Yield Change: High to Low") ? 0 : 1;


        return direction != 0 ? "ASC" : "DES";
    }

    public static Comparator<Object> getSortComparator(String sortLabel){
        Comparator<Object> sortby = null;
        // Read once here, so a comparator keeps the setting it was built with even if the setting
        // changes during a sort.
        boolean expanded = AppSettings.getInstance().isExpandedHoursEnabled();
        // Null, "By Type", "By Region" and "List" all fall back to list position. Any label not
        // matched below gives null, which callers must handle.
        if (sortLabel != null && !sortLabel.equalsIgnoreCase("By Type") && !sortLabel.equalsIgnoreCase("By Region") && !sortLabel.equalsIgnoreCase("List")){
            // The double cast through the raw Comparator lets the QuoteData comparators serve as
            // Comparator<Object>; sorting elements that are not QuoteData then throws
            // ClassCastException.
            sortby = sortLabel.equalsIgnoreCase("% Change: Low to High") ? (Comparator<Object>) (Comparator) byPercentChange(true, expanded):
                     sortLabel.equalsIgnoreCase("% Change: High to Low") ? (Comparator<Object>) (Comparator) byPercentChange(false, expanded) :
                     sortLabel.equalsIgnoreCase("A-Z") ? (Comparator<Object>) (Comparator) byAZ(true):
                     sortLabel.equalsIgnoreCase("Z-A") ? (Comparator<Object>) (Comparator) byAZ(false):
                     sortLabel.equalsIgnoreCase("Volume: Low to High") ? (Comparator<Object>) (Comparator) byVolume(true, expanded):
                     sortLabel.equalsIgnoreCase("Volume: High to Low") ? (Comparator<Object>) (Comparator) byVolume(false, expanded):
                     sortLabel.equalsIgnoreCase("Yield Change: Low to High") ? (Comparator<Object>) (Comparator) byChange(true):
                     sortLabel.equalsIgnoreCase("Yield Change: High to Low") ? (Comparator<Object>) (Comparator) byChange(false) : null;
        }else{
            sortby = (Comparator<Object>) (Comparator) byPosition();
        }
        return sortby;
    }


    public static Comparator<QuoteData> byPosition(){
        return new Comparator<QuoteData>() {
            @Override
            public int compare(QuoteData lhs, QuoteData rhs) {
                return compareQuotes(lhs, rhs);
            }

            public int compareQuotes(QuoteData lhs, QuoteData rhs){
                // Integer.compare avoids the overflow that subtracting two positions could cause.
                return Integer.compare(lhs.getPosition(), rhs.getPosition());
            }

        };
    }

    public static Comparator<QuoteData> byAZ(final boolean ASC){
        return new Comparator<QuoteData>() {
            @Override
            public int compare(QuoteData lhs, QuoteData rhs) {
                return compareQuotes(lhs, rhs);
            }

            public int compareQuotes(QuoteData lhs, QuoteData rhs){
                int az;
                if(ASC){
                    // Uses the natural order of getAZValue; descending order swaps the operands
                    // instead of negating the result.
                    az = lhs.getAZValue().compareTo(rhs.getAZValue());

                } else {
                    az = rhs.getAZValue().compareTo(lhs.getAZValue());
                }
                return az;
            }

        };
    }

    public static Comparator<QuoteData> byPercentChange(final boolean ASC, final boolean expanded){
        return new Comparator<QuoteData>() {
            @Override
            public int compare(QuoteData lhs, QuoteData rhs) {
                return compareQuotes(lhs, rhs);
            }

            public int compareQuotes(QuoteData lhs, QuoteData rhs){
                int change;
                // A quote uses extended-hours figures only when the setting is on and the quote
                // asks to show them.
                boolean extendedLeft = (expanded && lhs.isShowExpandedHours()) ? true : false;
                boolean extendedRight = (expanded && rhs.isShowExpandedHours()) ? true : false;

                // stocks only use extended hours data when an extended quote is present
                if (extendedLeft && lhs instanceof Stock) {
                    extendedLeft = ((Stock) lhs).getExtendedMarketQuote() != null && ((Stock) lhs).getExtendedMarketQuote().getChangePercent() != null;
                }
                if (extendedRight && rhs instanceof Stock) {
                    extendedRight = ((Stock) rhs).getExtendedMarketQuote() != null && ((Stock) rhs).getExtendedMarketQuote().getChangePercent() != null;
                }

                boolean bondLeft = lhs instanceof Bond;
                boolean bondRight = rhs instanceof Bond;

                double changeLeft;
                double changeRight;
                double tieBreakLeft;
                double tieBreakRight;

                // Ranking rules, checked in order. If only one quote uses extended data, that
                // quote sorts first in either direction. Otherwise, if only one quote is a Bond,
                // the bond sorts last in either direction. Two bonds compare by getChange, with
                // the same value also used as the tie-break.
                if (extendedLeft != true && extendedRight != true) {
                    if (bondLeft == true || bondRight == true){
                        if (bondLeft == true && bondRight == true){
                            changeLeft = parseChange(lhs.getChange());
                            changeRight = parseChange(rhs.getChange());
                            tieBreakLeft = parseChange(lhs.getChange());
                            tieBreakRight = parseChange(rhs.getChange());
                        } else {
                            if (bondLeft == true){
                                return 1;
                            }else{
                                return -1;
                            }
                        }
                    } else {
                        changeLeft = parseChange(lhs.getChangePercent());
                        changeRight = parseChange(rhs.getChangePercent());
                        // The tie-break variables hold the parsed getChange value and only break ties
                        // when both primary values are 0.
                        tieBreakLeft = parseChange(lhs.getChange());
                        tieBreakRight = parseChange(rhs.getChange());
                    }

                } else {
                    if (extendedLeft == true && extendedRight == true){
                        changeLeft = parseChange(lhs.getExtendedMarketQuote().getChangePercent());
                        changeRight = parseChange(rhs.getExtendedMarketQuote().getChangePercent());
                        tieBreakLeft = parseChange(lhs.getExtendedMarketQuote().getChange());
                        tieBreakRight = parseChange(rhs.getExtendedMarketQuote().getChange());

                    } else {
                        if (extendedLeft == true){
                            return -1;
                        }else{
                            return 1;
                        }
                    }

                }

                // Example, ascending: "-1.20%" against "+0.50%" gives -1.2 < 0.5, so the result is
                // -1. "UNCH" against "0.00%" are both 0, so their getChange values decide.
                // Descending swaps the operands.
                if (ASC == true) {
                    if (changeLeft == 0 && changeRight == 0){
                        change = Double.compare(tieBreakLeft, tieBreakRight);
                    } else {
                        change = Double.compare(changeLeft, changeRight);
                    }
                } else {
                    if (changeLeft == 0 && changeRight == 0){
                        change = Double.compare(tieBreakRight, tieBreakLeft);
                    } else {
                        change = Double.compare(changeRight, changeLeft);
                    }
                }
                return change;
            }

        };
    }

    public static Comparator<QuoteData> byVolume(final boolean ASC, final boolean expanded){
        return new Comparator<QuoteData>() {
            @Override
            public int compare(QuoteData lhs, QuoteData rhs) {
                return compareQuotes(lhs, rhs);
            }

            public int compareQuotes(QuoteData lhs, QuoteData rhs){
                int volume;
                int volumeLeft;
                int volumeRight;

                // Same eligibility rule as the percent-change comparator, except a Stock needs an
                // extended volume rather than an extended change percent.
                boolean extendedLeft = (expanded && lhs.isShowExpandedHours()) ? true : false;
                boolean extendedRight = (expanded && rhs.isShowExpandedHours()) ? true : false;

                // stocks only use extended hours data when an extended quote is present
                if (extendedLeft && lhs instanceof Stock) {
                    extendedLeft = ((Stock) lhs).getExtendedMarketQuote() != null && ((Stock) lhs).getExtendedMarketQuote().getVolume() != null;
                }
                if (extendedRight && rhs instanceof Stock) {
                    extendedRight = ((Stock) rhs).getExtendedMarketQuote() != null && ((Stock) rhs).getExtendedMarketQuote().getVolume() != null;
                }

                // If only one quote uses extended data, it sorts first whatever the direction.
                // Otherwise both quotes compare on the same kind of volume, so regular and
                // extended figures are never mixed.
                if (extendedLeft != true && extendedRight != true) {
                    volumeLeft = parseVolume(lhs.getVolume());
                    volumeRight = parseVolume(rhs.getVolume());
                } else {
                    if (extendedLeft == true && extendedRight == true){
                        volumeLeft = parseVolume(lhs.getExtendedMarketQuote().getVolume());
                        volumeRight = parseVolume(rhs.getExtendedMarketQuote().getVolume());
                    } else {
                        if (extendedLeft == true){
                            return -1;
                        }else{
                            return 1;
                        }
                    }
                }

                if (ASC == true) {
                    volume = Integer.compare(volumeLeft, volumeRight);
                } else {
                    volume = Integer.compare(volumeRight, volumeLeft);
                }
                return volume;
            }
        };
    }

    public static Comparator<QuoteData> byChange(final boolean ASC){
        return new Comparator<QuoteData>() {
            @Override
            public int compare(QuoteData lhs, QuoteData rhs) {
                return compareQuotes(lhs, rhs);
            }

            public int compareQuotes(QuoteData lhs, QuoteData rhs){
                int change;
                // Used for the yield-change labels: compares the parsed getChange values only,
                // with no bond or extended-hours handling.
                double changeLeft = parseChange(lhs.getChange());
                double changeRight = parseChange(rhs.getChange());

                if (ASC) {
                    change = Double.compare(changeLeft, changeRight);
                } else {
                    change = Double.compare(changeRight, changeLeft);
                }
                return change;
            }
        };
    }
}
