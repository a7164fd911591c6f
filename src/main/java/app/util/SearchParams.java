/*
 * Holds optional search keywords, page and page size in final fields, and can carry them through a
 * Parcel. The Builder collects the fields and build passes them in. merge copies another
 * instance's values into the builder, and readFromParcel unpacks a parcelled instance and merges
 * it. writeToParcel and the Parcel constructor must keep the same order: keyword list, then page,
 * then page size.
 */
package app.util;

import androidx.annotation.Nullable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.List;

public class SearchParams implements ParcelableModel {

	@Nullable
	private final List<String> keywords;
	@Nullable
	private final Integer page;
	@Nullable
	private final Integer pageSize;

	private SearchParams(Builder builder) {
		this.keywords = builder.keywords;
		this.page = builder.page;
		this.pageSize = builder.pageSize;
	}

	public static final Parcelable.Creator<SearchParams> CREATOR = new Parcelable.Creator<SearchParams>() {
		@Override
		public SearchParams createFromParcel(Parcel in) {
			return new SearchParams(in);
		}

		@Override
		public SearchParams[] newArray(int size) {
			return new SearchParams[size];
		}
	};

	/**
	 * Page and page size are read back as nullable values, so unset fields stay null.
	 */
	SearchParams(Parcel in) {
		this.keywords = in.createStringArrayList();
		this.page = (Integer) in.readValue(Integer.class.getClassLoader());
		this.pageSize = (Integer) in.readValue(Integer.class.getClassLoader());
	}

	@Nullable
	public List<String> getKeywords() {
		// Returns a read-only view over the stored list, or null when no keywords were set.
		return keywords != null ? Collections.unmodifiableList(keywords) : null;
	}

	@Nullable
	public Integer getPage() {
		return page;
	}

	@Nullable
	public Integer getPageSize() {
		return pageSize;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeStringList records a null list, so createStringArrayList reads it back as null.
		dest.writeStringList(this.keywords);
		dest.writeValue(this.page);
		dest.writeValue(this.pageSize);
	}

	public static class Builder implements ModelBuilder<SearchParams, Builder> {

		@Nullable
		private List<String> keywords;
		@Nullable
		private Integer page;
		@Nullable
		private Integer pageSize;

		@Override
		public SearchParams build() {
			return new SearchParams(this);
		}

		@Override
		public Builder merge(SearchParams model) {
			// A null model leaves the builder unchanged.
			if (model == null) {
				return this;
			}

			// Overwrites every field, including with nulls, so merge replaces the builder's values
			// instead of filling gaps. Keywords arrive as the read-only view returned by
			// getKeywords.
			return setKeywords(model.getKeywords())
					.setPage(model.getPage())
					.setPageSize(model.getPageSize());
		}

		Builder readFromParcel(Parcel in) {
			// Expects an entry written with writeParcelable. If that entry is null, merge leaves
			// the builder as it was.
			SearchParams model = in.readParcelable(SearchParams.class.getClassLoader());
			return merge(model);
		}

		public Builder setKeywords(@Nullable List<String> keywords) {
			this.keywords = keywords;
			return this;
		}

		public Builder setPage(@Nullable Integer page) {
			this.page = page;
			return this;
		}

		public Builder setPageSize(@Nullable Integer pageSize) {
			this.pageSize = pageSize;
			return this;
		}
	}
}
