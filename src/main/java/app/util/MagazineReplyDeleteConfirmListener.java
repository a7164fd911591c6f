/*
 * Sends the delete request for a magazine reply once the user confirms, then reports the outcome.
 * onClick builds an APIInterface for the app's base URL and flatMaps to deleteMagazineReply with
 * the JWT, the magazine id and the reply id. The HTTP call runs on the IO scheduler. The Response
 * or the Throwable then goes to the NetResultListener2 on the main thread. Every value comes from
 * the click listener passed in and is read at confirm time.
 */
package app.util;

import android.content.DialogInterface;

import com.mivedor.hotplace.MyApp;
import com.mivedor.hotplace.core.APIClient;
import com.mivedor.hotplace.core.APIInterface;
import com.mivedor.hotplace.core.network.NetworkModule;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Response;

class MagazineReplyDeleteConfirmListener implements DialogInterface.OnClickListener {
	final MagazineReplyDeleteClickListener clickListener;
	MagazineReplyDeleteConfirmListener(
		MagazineReplyDeleteClickListener clickListener
	) {
		this.clickListener = clickListener;
	}
	private SingleSource<Response<Void>> deleteMagazineReply(MyApp app
		, String mid, int number, APIInterface api) throws Exception
	{
		return api.deleteMagazineReply(
			app.getJwtToken(), mid, number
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
		// Single.just builds the client at once on the dialog's click thread; only the later steps
		// move to the computation and IO threads.
		Single.just(
			APIClient.getClient(clickListener.app.getBaseUrl()).create(APIInterface.class)
		).subscribeOn(Schedulers.computation())
		.flatMap(
			(APIInterface api) -> deleteMagazineReply(
				clickListener.app
				, clickListener.magazineId, clickListener.replyId
				, api
			)
		).observeOn(AndroidSchedulers.mainThread())
		.subscribe(
			(Response<Void> response) -> deliverResult(clickListener.listener, response)
			, (Throwable throwable) -> deliverError(clickListener.listener, throwable)
		);
	}
}
