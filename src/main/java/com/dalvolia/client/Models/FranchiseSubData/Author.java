/*
 * Holds one author name that Jackson and Simple XML fill from an atom-namespaced name element, and
 * that passes through an Android Parcel as a single string.
 */
package com.dalvolia.client.Models.FranchiseSubData;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;

public class Author implements Parcelable{


    /**
     * Jackson reads the key atom:name while Simple XML reads element name under the atom prefix;
     * with required=false a missing element leaves the field null.
     */
    @JsonProperty ("atom:name")
	@Element(name = "name", required = false)
	@Namespace(prefix = "atom")
	private String authorName;

    public String getName() {
        return authorName;
    }

    public void setName(String category) {
        this.authorName = category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(authorName);
    }

    public Author() {}

    protected Author(Parcel in) {
        this.authorName = in.readString();
    }

    public static final Parcelable.Creator<Author> CREATOR = new Parcelable.Creator<Author>() {
        @Override
        public Author createFromParcel(Parcel source) {
            return new Author(source);
        }

        @Override
        public Author[] newArray(int size) {
            return new Author[size];
        }
    };
}
