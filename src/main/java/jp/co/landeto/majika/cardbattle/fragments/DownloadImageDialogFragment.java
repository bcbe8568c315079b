/*
 * Shows one image from a bundled XML asset in a dialog and lets the user save it to the public
 * Pictures directory. newInstance stores the asset number and image id in the arguments, and
 * onCreate copies them into fields. onCreateView calls getImageData, which parses the asset with
 * ImageParser and decodes the Base64 text, and shows the resulting bitmap. The save button parses
 * the asset again, writes the bytes through saveImage and passes the resulting path to mediaScan.
 * An empty path from saveImage means failure and produces an error toast instead.
 */
package jp.co.landeto.majika.cardbattle.fragments;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.kick9.k1000000016.c1101000045.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jp.co.landeto.majika.cardbattle.DialogBaseFragment;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DownloadImageDialogFragment extends DialogBaseFragment {
	public static final String TAG_DOWNLOAD_IMAGE = "downloadimage";

	private static final String ARG_COMMAND = "commnad";
	private static final String ARG_ASSET = "asset";
	private static final String ARG_ID = "id";

	public static final String COMMAND_DOWNLOAD_IMAGE = "download";
	
    /**
     * asset must be a decimal number string, because getImageData parses it to choose the XML
     * file. id is matched against the name attribute of image elements and also supplies the saved
     * file's base name and extension.
     */
    public static DownloadImageDialogFragment newInstance(String command, String asset, String id) {
    	DownloadImageDialogFragment fragment = new DownloadImageDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_COMMAND, command);
        args.putString(ARG_ASSET, asset);
        args.putString(ARG_ID, id);
        fragment.setArguments(args);
        return fragment;
    }
    public DownloadImageDialogFragment() {
    	applydialogscale = false;
	}

    private String command;
    private String asset;
    private String id;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if( getArguments() != null ) {
	        command = getArguments().getString(ARG_COMMAND);
	        asset = getArguments().getString(ARG_ASSET);
	        id = getArguments().getString(ARG_ID);
        }
    }
    
    /**
     * Returns null when the asset cannot be opened, when no element matches, or when the matched
     * text is empty. Parser failures are rethrown unchecked. For example, asset "3" opens
     * images/wp03.xml, because %1$02d pads the number to two digits.
     */
    private byte[] getImageData() {
    	byte[] result = null;
        
    	InputStream is = null;
    	
    	try {
        	AssetManager am = getResources().getAssets();
        	is = am.open(String.format("images/wp%1$02d.xml", Integer.parseInt(asset)));
        } catch (IOException e) {
        	e.printStackTrace();
        }
        
        if( is != null ) {
        	ImageParser handler = new ImageParser(id);
	        SAXParserFactory factory = SAXParserFactory.newInstance();
	        // ImageParser matches the element by its local name, which only a namespace-aware parser gives.
	        factory.setNamespaceAware(true);
	        try {
				SAXParser sp = factory.newSAXParser();
				sp.parse(is, handler);
			} catch( Exception e ) {
				throw new RuntimeException(e);
			}
			// imagedata stays null when no image element matches the id
			if( handler.imagedata != null && !handler.imagedata.equals("") ) {
				result = Base64.decode(handler.imagedata, Base64.DEFAULT);
			}
        }
        
        return result;
    }
    /**
     * data must be non-null, since data.length is read; both callers check this first.
     */
    private void setupImage(View v, byte[] data) {
    	Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
    	ImageView imgStill = (ImageView)v.findViewById(R.id.imageStill);
    	imgStill.setImageBitmap(bitmap);
    }
    /**
     * The saving toast appears at once, while the listener reuses one long toast to report the
     * path once the scanner has finished with the file.
     */
    private void mediaScan(String path) {
    	String[] paths = {path};
    	String[] mediaTypes = {null};
    	final Toast tFinish = Toast.makeText(getActivity(), null, Toast.LENGTH_LONG);
    	MediaScannerConnection.OnScanCompletedListener l = new MediaScannerConnection.OnScanCompletedListener() {
			@Override
			public void onScanCompleted(String path, Uri uri) {
				tFinish.setText(getString(R.string.fmt_saved, path));
				tFinish.show();
			}
		};
    	MediaScannerConnection.scanFile(getActivity().getApplicationContext(), paths, mediaTypes, l);
    	Toast.makeText(getActivity(), getString(R.string.fmt_saving, path), Toast.LENGTH_SHORT).show();
    }
    /**
     * Returns the written file's path, or an empty string when the Pictures directory is unusable
     * or the write fails. For example, id "card.png" saved at 14:05:09 gives card_140509.png, then
     * card_140509_1.png or card_140509_2.png while those names already exist.
     */
    private String saveImage(byte[] data) {
    	String filename = id;

    	File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
    	// The result of mkdirs is ignored; isDirectory decides instead, which also covers a
    	// directory that already existed.
    	dir.mkdirs();
    	
    	if( dir.isDirectory() ) {
    		Date d = new Date();
    		// split takes a regex, so the dot is escaped. id needs at least one dot, because
    		// fileparts[1] is read as the extension.
    		String[] fileparts = filename.split("\\.");
    		SimpleDateFormat sdf = new SimpleDateFormat("HHmmss", Locale.getDefault());
    		String fname = fileparts[0] + "_" + sdf.format(d);
    		File file = new File(dir, fname + "." + fileparts[1]);
    		int n = 1;
    		while( file.exists() ) {
    			file = new File(dir, fname + "_" + String.valueOf(n) + "." + fileparts[1]);
    			n++;
    		}
    		
    		BufferedOutputStream bos = null;
    		try {
				bos = new BufferedOutputStream(new FileOutputStream(file));
				bos.write(data);
			} catch (IOException e) {
				e.printStackTrace();
				return "";
			} finally {
				if( bos != null ) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
    		return file.getPath();
    	} else {
    		return "";
    	}
    }
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fragment_download_image_dialog, container, false);

		// With no match the ImageView is left untouched. The bytes are not kept, so the save
		// handler parses the asset again.
		byte[] data = getImageData();
		if( data != null ) {
			setupImage(v, data);
		}
		
		{
			ImageView imgDialogTitle = (ImageView)v.findViewById(R.id.imgDialogTitle);
			imgDialogTitle.setImageResource(R.drawable.image_mado_header);
		}
		
		{
			View btn = v.findViewById(R.id.btnSave);
			btn.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					byte[] data = getImageData();
					if( data != null ) {
						String path = saveImage(data);
						if( !path.equals("") ) {
							mediaScan(path);
						} else {
							Toast.makeText(getActivity(), getString(R.string.err_picture_dir), Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}
		
		super.setupEventListener(v);
		return v;
	}
	/**
	 * Captures the text of the image element whose name attribute equals the given filename.
	 * builder is non-null only from that start tag to the next end tag, so text elsewhere is
	 * dropped. Any end tag closes the capture, including a nested child's. If several elements
	 * match, imagedata keeps the last one.
	 */
	private class ImageParser extends DefaultHandler {
		public static final String ELEMENT_IMAGE = "image";
		public static final String ATTRIBUTE_NAME = "name";

		private String filename;
		private StringBuilder builder;
		private String imagedata;
		
		public ImageParser(String filename) {
			super();
			this.filename = filename;
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			if( builder != null ) {
				builder.append(ch, start, length);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			
			if( builder != null ) {
				imagedata = builder.toString();
				builder = null;
			}
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if( localName.equalsIgnoreCase(ELEMENT_IMAGE) ) {
				String name = attributes.getValue(ATTRIBUTE_NAME);
				// A missing name attribute gives null, which never equals filename.
				if( filename.equals(name) ) {
					builder = new StringBuilder();
				}
			}
		}
		
	}
}
