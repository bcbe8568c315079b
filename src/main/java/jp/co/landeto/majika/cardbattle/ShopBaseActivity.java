/*
 * Implements the shop process for activities by reading product definitions from the products XML
 * resource and charging through the Charge API. startPurchase stores the observer, then
 * queryInventoryAsync builds ShopItems for the requested SKUs and hands them to the observer's
 * OnQueryFinished on the calling thread. When the user picks an item, selectShopItem starts a
 * direct charge with a fresh order ID; on success the observer gets UpdateInventory and then
 * OnPurchaseFinished, and on success or error the wait indicator is hidden. One helper per
 * activity holds the observer, so each startPurchase replaces the previous one.
 */
package jp.co.landeto.majika.cardbattle;

import android.content.res.XmlResourceParser;
import android.util.Log;

import cn.kick9.k1000000016.c1101000045.R;

import com.ixnovio.platform.api.charge.Charge;
import com.ixnovio.platform.api.charge.ChargeItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import jp.co.landeto.majika.cardbattle.entity.ShopItem;
import jp.co.landeto.majika.cardbattle.entity.SkuType;
import jp.co.landeto.majika.cardbattle.shop.ShopObserver;
import jp.co.landeto.majika.cardbattle.shop.ShopProcess;
import jp.co.landeto.majika.cardbattle.shop.impl.ShopManagerImpl;

public class ShopBaseActivity extends BaseActivity
	implements ShopProcess {

	private static final String TAG = "shop";
	
	private IabHelperImplements mIabHelperImplements = new IabHelperImplements();
	
	/* (非 Javadoc)
	 * @see jp.co.landeto.majika.cardbattle.shop.ShopProcess#checkPurchase(jp.co.landeto.majika.cardbattle.shop.ShopObserver)
	 */
	@Override
	public void checkPurchase(ShopObserver listener) {
	}

	/* (非 Javadoc)
	 * @see jp.co.landeto.majika.cardbattle.shop.ShopProcess#startPurchase(jp.co.landeto.majika.cardbattle.entity.SkuType, jp.co.landeto.majika.cardbattle.shop.ShopObserver)
	 */
	@Override
	public void startPurchase(SkuType skutype, ShopObserver listener) {
		// The observer must be set before the query, because the query calls it back
		// synchronously.
		mIabHelperImplements.setPurchaseListener( listener );
		mIabHelperImplements.queryInventoryAsync( 
				ShopManagerImpl.getShopManager().getSkuList( skutype ) );
	}

	/* (非 Javadoc)
	 * @see jp.co.landeto.majika.cardbattle.shop.ShopProcess#startPurchase(java.util.List, jp.co.landeto.majika.cardbattle.shop.ShopObserver)
	 */
	@Override
	public void startPurchase(List<String> list, ShopObserver listener) {
		mIabHelperImplements.setPurchaseListener( listener );
		mIabHelperImplements.queryInventoryAsync( list );
	}

	/* (非 Javadoc)
	 * @see jp.co.landeto.majika.cardbattle.shop.ShopProcess#selectShopItem(jp.co.landeto.majika.cardbattle.entity.ShopItem)
	 */
	@Override
	public void selectShopItem(ShopItem item) {
		if( mIabHelperImplements != null ){
			mIabHelperImplements.OnShopItemSelected( item );
		}
	}

	/* (非 Javadoc)
	 * @see jp.co.landeto.majika.cardbattle.shop.ShopProcess#terminateShop()
	 */
	@Override
	public void terminateShop() {
	}
	
	/**
	 * 課金サービスの制御
	 *
	 */
	class IabHelperImplements {

		/**
		 * True from beginAsync until a charge callback runs endAsync; while true, queries are
		 * ignored.
		 */
		private boolean asyncFlag = false;
		private ShopObserver paymentObserver = null;
		
		public void setPurchaseListener(ShopObserver listener) {
			paymentObserver = listener;
		}

		private void beginAsync(){
			asyncFlag = true;
			// The wait indicator is shown with the busy flag, so the UI and the flag change
			// together.
			showWait( null );
		}
		
		private void endAsync(){
			hideWait();
			asyncFlag = false;
		}

		/**
		 * 商品一覧を作成する
		 * @param list
		 * @return
		 */
		private ShopItem[] setupShopItems( List<String> list ){
			
			// sku, title and price keep the last value read, so each closing product tag sees the
			// fields of the product just parsed.
			List<ShopItem> itemList = new ArrayList<ShopItem>();
			String sku, title, price;
			// A product lacking one of these tags reuses the previous product's value, or the
			// empty string for the first product.
			sku = title = price = "";
			
			try {

				XmlResourceParser xpp = getResources().getXml( R.xml.products );
				for( int eventType = xpp.getEventType(); eventType != XmlResourceParser.END_DOCUMENT; eventType = xpp.next()) {
					// Text events have no name; comparing from the string literal keeps a null
					// name from matching.
					String name = xpp.getName();
					switch( eventType ){
					case XmlResourceParser.START_TAG:
						if( "sku".equals( name )) {
							sku = xpp.nextText();
						}else if( "title".equals( name )) {
							title = xpp.nextText();
						}else if( "price".equals( name )) {
							price = xpp.nextText();
						}
						break;
						
					case XmlResourceParser.END_TAG:
						// Example: requested [A] with products A then B in the XML; A is added at
						// the first closing product tag and B is skipped.
						if( "product".equals( name )){
							for( String w_sku : list ){
								if( w_sku.equals( sku )){
									ShopItem item = new ShopItem();
									item.setSku( sku );
									item.setTitle( title );
									item.setPrice( price );
									itemList.add( item );
									// Stops at the first match, so a SKU listed twice in the
									// request still yields one item per product.
									break;
								}
							}
						}
						break;
					}
				}
			}catch( Exception e ){
			}
			
			// An empty array when no product matched.
			return itemList.toArray( new ShopItem[0] );
		}

		protected void queryInventoryAsync(List<String> list ) {
			// While a charge is pending the query is dropped, so the observer gets no
			// OnQueryFinished for it.
			if( ! asyncFlag ){
				
				ShopItem[] items = setupShopItems( list );
				paymentObserver.OnQueryFinished(items);
			}
		};
		
		/**
		 * 商品が選択されたので支払いの準備をする
		 * @param item
		 */
		public void OnShopItemSelected(final ShopItem item) {
			final String sku = item.getSku();
			
			// Each selection gets a new random order ID.
			String orderId = UUID.randomUUID().toString();
			// The product ID is built from the fmt_product_id format, a fixed number and the SKU.
			String productId = getString( R.string.fmt_product_id, "1101000001", sku );
			ChargeItem ci = new ChargeItem();
			ci.setProductId( productId );
			ci.setOrderId( orderId );
			
			// Shown before the charge starts, so the wait indicator covers the whole payment and
			// further queries are blocked.
			beginAsync();
			
			Charge.directChargeForGameCoin( ci, new Charge.DirectChargeListener() {
				@Override
				public void onComplete(String thirdOrderId) {
					Log.d(TAG, String.format("onComplete(%s)", thirdOrderId));

					// A new item carries the selected SKU and the order ID returned by the
					// platform; the price is left blank.
					ShopItem item = new ShopItem();
					item.setSku( sku );
					item.setPrice( "" );
					item.setOrderId( thirdOrderId );
					
					// Inventory is updated before OnPurchaseFinished, so a screen refresh
					// triggered by it sees the new purchase.
					paymentObserver.UpdateInventory( item );
					paymentObserver.OnPurchaseFinished();

					endAsync();
				}
				
				@Override
				public void onError(com.ixnovio.platform.api.Error error) {
					Log.d(TAG, String.format("onError(%d,%s)", error.getCode(), error.getMessage() ));
					// On error the observer is not notified; only the wait state is cleared.
					endAsync();
				}
			});
		};
	}
}
