/*
 * Sends the review delete request after the user confirms and reports the result. onClick creates
 * an APIInterface for the app's base URL and flatMaps to deleteReviewReply. That call runs on the
 * IO scheduler, and the Response or Throwable reaches the NetResultListener2 on the main thread.
 * Apart from the JWT and the review id, the request also carries the current user's uid.
 */
package app.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.data.SeeonStatus;
import com.mivedor.hotplace.core.network.NetworkModule;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

class ReviewDeleteConfirmListener implements DialogInterface.OnClickListener {
	final ReviewDeleteClickListener clickListener;
	ReviewDeleteConfirmListener(ReviewDeleteClickListener clickListener) {
		this.clickListener = clickListener;
	}
	/**
	 * Runs on the computation thread during the flatMap, so the JWT and the uid from
	 * SeeonStatus.getMyInfo are read when the user confirms, not when the listener is built.
	 */
	private SingleSource<Response<Void>> deleteReviewReply(MyApp app
		, Activity activity, int rid, APIInterface api) throws Exception
	{
		return api.deleteReviewReply(
			app.getJwtToken(), SeeonStatus.getMyInfo(activity).getUid(), rid
		).subscribeOn(Schedulers.io());
	}
	private void deliverResult(NetworkModule.NetResultListener2 listener
		, Response<Void> response) throws Exception
	{
		listener.onNetReceive(response);
	}
	private void deliverError(NetworkModule.NetResultListener2 listener
		, Throwable throwable) throws Exception
	{
		listener.onNetError(throwable);
	}
	@Override
	public void onClick(
		DialogInterface dialog
		, int which
	) {
		// Single.just creates the client right away on the dialog's click thread;
		// subscribeOn(computation) only affects the flatMap that follows.
		Single.just(
			APIClient.getClient(clickListener.app.getBaseUrl()).create(APIInterface.class)
		).subscribeOn(Schedulers.computation())
		.flatMap(
			(APIInterface api) -> deleteReviewReply(
				clickListener.app
				, clickListener.activity, clickListener.reviewId
				, api
			)
		).observeOn(AndroidSchedulers.mainThread())
		.subscribe(
			(Response<Void> response) -> deliverResult(clickListener.listener, response)
			, (Throwable throwable) -> deliverError(clickListener.listener, throwable)
		);
	}
}
