package com.dalvolia.client.TVE.MVPD;

/**
 * One row of the provider picker: a provider element, or a header row (disclaimer, more providers)
 * of the given type. A provider row flagged as a character header also shows its letter.
 */
class MvpdListItem {

    private MvpdElement element;
    private boolean header;
    private MvpdListItemType type;
    private String letter;

    MvpdListItem(MvpdElement element) {
        this.element = element;
    }

    MvpdListItem(boolean header, MvpdListItemType type) {
        this.header = header;
        this.type = type;
    }

    public MvpdElement getElement() {
        return element;
    }

    public boolean isHeader() {
        return header;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public MvpdListItemType getType() {
        return type;
    }

    public void setType(MvpdListItemType type) {
        this.type = type;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }
}
