package com.mivedor.hotplace.core.photo.multichooser;

public class ImageModel {

	public String url=null;		
	public boolean status=false;
	
	public ImageModel(String url, boolean status) {
		super();
		this.url = "file://"+url;		
		this.status = status;
	}
}
