/*
 * Parcelable holder of a title and an info string. writeToParcel and readFromParcel use the same
 * order, title then info, and CREATOR rebuilds items through the Parcel constructor.
 */
package com.garvifen.pianoschool.data;

import android.os.Parcel;
import android.os.Parcelable;

//==================================================================
//	MyScore List Item 데이터 구조체
//------------------------------------------------------------------
public class ScoreListItem implements Parcelable
{
	public String title = "";
	public String info = "";

	public ScoreListItem() 
	{
	}

	public ScoreListItem(Parcel src)
	{
		readFromParcel(src);
	}

	public ScoreListItem(String title, String info) {
		this.title = title;
		this.info = info;
	}

	public void readFromParcel(Parcel in)
	{
		// Must read in the order writeToParcel writes; swapping the lines would put info into
		// title.
		title = in.readString();
		info = in.readString();
	}

	@Override
	public int describeContents() 
	{
		// No file descriptors are written, so no content flags apply.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(title);
		dest.writeString(info);
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public ScoreListItem createFromParcel(Parcel src)
		{
			return new ScoreListItem(src);
		}

		@Override
		public ScoreListItem[] newArray(int size)
		{
			return new ScoreListItem[size];
		}
	};	
}
