/*
 * Shows membership plans, takes the user's choice and pays for it through WeChat Pay or Alipay,
 * then shows the user's membership expiry in a header row. onCreate connects two RecyclerViews to
 * the products and plans lists and starts PurchaseLoader on a new thread. Clicks on plan cells go
 * to PurchaseClickListener. onResume calls submitPurchase while selectedPlanIndex is non-negative
 * and plans is non-empty. submitPurchase asks the app server for an order and passes it to the
 * matching SDK. An Alipay result reaches payResultHandler, which checks the order with the server
 * using the static pendingOrderNo and then updates CapApp.configLongA, the stored user row and the
 * header through refreshVipStatus.
 */
package com.brasatec.screencap.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brasatec.screencap.R;
import com.brasatec.screencap.app.CapApp;
import com.brasatec.screencap.wxapi.WXPayEntryActivity;
import com.google.protobuf.ByteString;

import app.user.db.UserRecord;
import app.user.db.UserTable;
import app.dialog.ActionDialogFragment;
import app.overlay.permission.AppHelper;
import app.ui.holder.SparseViewHolder;
import core.app.main.model.AlipayResponse;
import core.app.main.model.PayCheckRequest;
import core.app.main.model.PayCheckResponse;
import core.app.main.model.WxPayRequest;
import core.app.main.model.WxPayResponse;
import app.capture.ui.PurchaseClickListener;
import app.capture.ui.PurchaseLoader;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.Set;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.language.Update;
import common.text.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PurchaseActivity extends BaseActivity {
	/**
	 * The what value that the Alipay pay thread puts on its result message; handleMessage ignores
	 * every other value.
	 */
	private static final int SDK_PAY_FLAG = 6758;

	/**
	 * The price list view, kept in a field because onCreate assigns it and other code can reach
	 * it.
	 */
	public RecyclerView planRecycler;
	public PurchaseActivity.ProductAdapter productAdapter;
	public PlanAdapter planAdapter;
	/**
	 * Rows for ProductAdapter, read by position in onBindViewHolder and sized by getItemCount.
	 */
	public List<ProductItem> products = new ArrayList<>();
	
	/**
	 * Plans for PlanAdapter; submitPurchase reads the price of the plan at selectedPlanIndex.
	 */
	public List<PurchasePlan> plans = new ArrayList<PurchasePlan>();
	/**
	 * -1 means no purchase is waiting. A value of 0 or more makes onResume call submitPurchase,
	 * which sets it back to -1. The value is saved under "purchaseidx" so it survives recreation
	 * of the activity.
	 */
	public int selectedPlanIndex = -1;
	
	/**
	 * Written by the Alipay pay thread just before it sends its message, so the server check
	 * started from the handler uses the order that just finished.
	 */
	public static String pendingOrderNo;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * handleMessage runs there and can show toasts directly.
	 */
	public Handler payResultHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
	        switch (msg.what) {
	        case SDK_PAY_FLAG: {
	            Map<String, String> result = (Map<String, String>) msg.obj;
	            /**
	             * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知
	             */
	            String resultInfo = null;
	            String resultStatus = null;
	            String memo = null;
	            
	            if (result != null) {
	            	// Each key is matched by name. Keys other than resultStatus, result and memo
	            	// are ignored, and a key that is absent leaves its value null.
	            	Iterator it = result.keySet().iterator();
	            	while (it.hasNext()) {
	            		String key = (String) it.next();
		            	if (TextUtils.equals(key, "resultStatus")) {
		            		resultStatus = result.get(key);
		            	} else if (TextUtils.equals(key, "result")) { 
		            		resultInfo = result.get(key);
		            	} else if (TextUtils.equals(key, "memo")) {
		            		memo = result.get(key);
		            	}
	            	}
	            }
	           
	            // A null or any other status shows the failure toast and never contacts the
	            // server.
	            if (TextUtils.equals(resultStatus, "9000")) { // 9000代表支付成功
	    			new Thread(new Runnable() {
	    			    public void run() {
	    			    	// 逐个字段写入请求并置位
	    			    	PayCheckRequest.Builder builder = PayCheckRequest.newBuilder();
	    			    	int userId = CapApp.uid;
	    			    	builder.setUid(userId);
	    			    	int sessionId = CapApp.token;
	    			    	builder.setToken(sessionId);
	    			    	ByteString orderNo = ByteString.copyFromUtf8(pendingOrderNo);
	    			    	builder.setOrderNo(orderNo);
	    					
	    					PayCheckRequest request = builder.buildPartial();
	    					// The server call runs on this worker thread, and only the result is
	    					// passed to the UI thread. A null body is shown with hint text 3, the
	    					// same toast used when parsing fails.
	    					final byte[] body = AppHelper.postBytes(CapApp.getHttpClient(),
	    														AppHelper.SERVER + "/zfbPayCheck", 
	    														request.toByteArray());
	    					PurchaseActivity.this.runOnUiThread(new Runnable() {
	    		    			
	    		    			@Override
	    		                public void run() {
	    		                	if (body == null) {
	    			    				Toast.makeText(PurchaseActivity.this, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
	    			    				return;
	    			    			}
	    			    				
	    		    				try {
	    					    		PayCheckResponse response = PayCheckResponse.parseFrom(body);
	    					    		// Success needs both code 0 and payState 0. Code 0 with
	    					    		// any other payState shows the failure toast, and a
	    					    		// non-zero code is turned into a message by
	    					    		// AppHelper.getHintText.
	    					    		if (response.getCode() == 0) {
	    				    				if (response.getPayState() == 0) {
	    				    					// The new expiry goes to CapApp first, then to the
	    				    					// stored user row for CapApp.uid, and only then
	    				    					// is the header redrawn from CapApp.
	    				    					long expireTime = CapApp.configLongA = response.getExpireTime();

	    				    					// The update sets the expiry column only on rows
	    				    					// whose UID equals CapApp.uid. AsyncQuery runs it in
	    				    					// the background, so refreshVipStatus depends on
	    				    					// CapApp.configLongA, which is already set, and not
	    				    					// on the database.
	    				    					Set update = new Update<UserRecord>(UserRecord.class)
	    				    									.set(UserTable.VIPEXPIRE_COLUMN.eq(expireTime));
	    				    					SQLOperator[] conditions = {UserTable.UID_COLUMN.eq(CapApp.uid)};
	    				    					Where task = new Where(update, conditions);
	    				    					new AsyncQuery<>(task).execute();
	    				    					refreshVipStatus();

	    				    					Toast.makeText(PurchaseActivity.this, getString(R.string.pur_purchase_success), Toast.LENGTH_SHORT).show();
	    				    					
	    				    					// Removes the "tvipexpr" preference once the
	    				    					// purchase is confirmed.
	    				    					AppHelper.clearPreferences(getApplicationContext(), "tvipexpr");

	    				    					// Stores the current epoch seconds minus the fixed
	    				    					// offset, followed by "_8", under the "openinf"
	    				    					// preference.
	    				    					long nextAlarm = (System.currentTimeMillis() / 1000) - 1468800 ;
	    				    					AppHelper.savePreference(getApplicationContext(), "openinf", nextAlarm + "_8");
	    				    					
	    				    				} else {
	    				    					Toast.makeText(PurchaseActivity.this, getString(R.string.pur_purchase_failure), Toast.LENGTH_SHORT).show();
	    				    				}
	    				    			} else
	    				    				Toast.makeText(PurchaseActivity.this, AppHelper.getHintText(response.getCode()), Toast.LENGTH_SHORT).show();
	    				    		} catch (IOException e) {
	    				    			Toast.makeText(PurchaseActivity.this, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
	    				    		}
	    		                }
	    					});
	    			    }
	    			}).start();
	            } else {
	            	Toast.makeText(PurchaseActivity.this, getString(R.string.pur_purchase_failure), Toast.LENGTH_SHORT).show();
	            }
	            break;
	        }
	        default:
	            break;
	        }
	    };
	};
	
	/**
	 * Redraws the header in one of three states. A user who is not VIP and has configLongA 0 gets
	 * no row. A user who is not VIP but has an expiry sees the expired title and the date in grey.
	 * A VIP sees the VIP title and the date in red.
	 */
	public final void refreshVipStatus() {
		if (AppHelper.isVip() == false) {
			if (CapApp.configLongA == 0) {
				findViewById(R.id.rlUserType).setVisibility(View.GONE); 
			} else { 
				((TextView) findViewById(R.id.userType)).setText(getString(R.string.pro_vip_expired)); 
				findViewById(R.id.userType).setVisibility(View.VISIBLE); 
				((TextView) findViewById(R.id.userTypeDuration)).setTextColor(0xFF777777); 
				// configLongA is in seconds and the formatter takes milliseconds; for example
				// 86400 becomes 86400000.
				long expireTime = CapApp.configLongA * 1000;
				String expireString = AppHelper.formatExpiryDate(expireTime);
				((TextView) findViewById(R.id.userTypeDuration)).setText(expireString);
				findViewById(R.id.rlUserType).setVisibility(View.VISIBLE);				
			}
		} else {
			long expireTime = CapApp.configLongA * 1000;
			String expireString = AppHelper.formatExpiryDate(expireTime);
			((TextView) findViewById(R.id.userType)).setText(getString(R.string.pro_vip_title)); 
			((TextView) findViewById(R.id.userTypeDuration)).setTextColor(0xFFCC0000); 
			((TextView) findViewById(R.id.userTypeDuration)).setText(expireString); 
			findViewById(R.id.rlUserType).setVisibility(View.VISIBLE);	
			// When the formatter returns the permanent marker, the title is hidden and the
			// duration text is replaced by the permanent-upgrade label.
			if( expireString.equals("永久") )
			{
				findViewById(R.id.userType).setVisibility(View.GONE); 
				((TextView) findViewById(R.id.userTypeDuration)).setText("已升级永久专业版"); 
			}
			else
			{
				findViewById(R.id.userType).setVisibility(View.VISIBLE); 
			}
		}
	}

	/**
	 * Requires selectedPlanIndex to be a valid index into plans. The price is read first and the
	 * index is then reset, so a later onResume does not start a second purchase. amount is in
	 * hundredths, the same unit that PlanAdapter divides by 100 for display.
	 */
	public final void submitPurchase() {
		final int amount = plans.get(selectedPlanIndex).price;
		selectedPlanIndex = -1;

		final ActionDialogFragment switchConfirm = new ActionDialogFragment();

		// The WeChat Pay flow posts uid, token and amount to /wxPay and handles the reply on the
		// UI thread.
		Runnable wxPayAction = new Runnable() {
			
			@Override
			public void run() {
    			WxPayRequest.Builder builder = WxPayRequest.newBuilder();
    			int userId = CapApp.uid;
    			builder.setUid(userId);
    			int sessionId = CapApp.token;
    			builder.setToken(sessionId);
    			builder.setAmount(amount);
    			
    			WxPayRequest request = builder.buildPartial();
    			final byte[] body = AppHelper.postBytes(CapApp.getHttpClient(),
												AppHelper.SERVER + "/wxPay", 
												request.toByteArray());
    			PurchaseActivity.this.runOnUiThread(new Runnable() {
	    			
	    			@Override
	                public void run() {
	                	if (body == null) {
		    				Toast.makeText(PurchaseActivity.this, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
		    				return;
		    			}
		    				
	    				try {
				    		WxPayResponse response = WxPayResponse.parseFrom(body);
				    		// On code 0 the app registers the app id from the server and copies
				    		// appId and transactionId into WXPayEntryActivity's static fields for
				    		// that screen. It then fills PayReq entirely from the response and
				    		// passes it to the WeChat client with sendReq.
				    		if (response.getCode() == 0) {
				    			IWXAPI api = WXAPIFactory.createWXAPI(PurchaseActivity.this, null);
								api.registerApp(response.getAppId().toStringUtf8());
								WXPayEntryActivity.appId = response.getAppId().toStringUtf8();
								WXPayEntryActivity.transactionId = response.getTransactionId().toStringUtf8();
								
					    		PayReq payReq = new PayReq();
					    		payReq.appId = response.getAppId().toStringUtf8();
					    		payReq.partnerId = response.getPartnerId().toStringUtf8();
					    		payReq.prepayId = response.getPrepayId().toStringUtf8();
					    		payReq.packageValue = response.getPackageValue().toStringUtf8();
					    		payReq.nonceStr = response.getNonceStr().toStringUtf8();
					    		payReq.timeStamp = response.getTimeStamp().toStringUtf8();
					    		payReq.sign = response.getSign().toStringUtf8();
					    		api.sendReq(payReq);
				    		} else if (response.getCode() == 11) {
				    			Toast.makeText(PurchaseActivity.this, response.getMessage().toStringUtf8(), Toast.LENGTH_SHORT).show();
				    		} else {
				    			Toast.makeText(PurchaseActivity.this, AppHelper.getHintText(response.getCode()), Toast.LENGTH_SHORT).show();
				    			// Code 2 resets the app state after its hint toast has been shown.
				    			if (response.getCode() == 2) {
				    				AppHelper.resetAppState();
				    			}
				    		}
	    				} catch (IOException e) {
	    					Toast.makeText(PurchaseActivity.this, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
	    				}	
	                }
				});
			}

		};
		// The Alipay flow sends the same WxPayRequest message, with the same uid, token and
		// amount, to /zfbPay, and reads the reply as an AlipayResponse.
		Runnable alipayAction = new Runnable() {
			
			@Override
			public void run() {
    			WxPayRequest.Builder builder = WxPayRequest.newBuilder();
    			int userId = CapApp.uid;
    			builder.setUid(userId);
    			int sessionId = CapApp.token;
    			builder.setToken(sessionId);
    			builder.setAmount(amount);
    			
    			WxPayRequest request = builder.buildPartial();
				final byte[] body = AppHelper.postBytes(CapApp.getHttpClient(),
											AppHelper.SERVER + "/zfbPay", 
										request.toByteArray());
				PurchaseActivity.this.runOnUiThread(new Runnable() {
	    			
	    			@Override
	                public void run() {
	        			if (body == null) {
		    				Toast.makeText(PurchaseActivity.this, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
		    				return;
		    			}

	        			try {
		    				final AlipayResponse aliResponse = AlipayResponse.parseFrom(body);
		    				if (aliResponse.getCode() == 0) {
		    					// payV2 blocks until the user leaves the Alipay screen, so it runs
		    					// on its own thread. Its result map goes back through
		    					// payResultHandler rather than touching views from this thread.
		    					Runnable payRunnable = new Runnable() {

		    					    @Override
		    					    public void run() {
		    					        PayTask alipay = new PayTask(PurchaseActivity.this);
		    					        Map<String, String> result = alipay.payV2(aliResponse.getData().toStringUtf8(),
		    					        								true);
		    					        
		    	    					// Set before the message is sent so the handler's check
		    	    					// thread sees this order number.
		    	    					pendingOrderNo = aliResponse.getOrderNo().toStringUtf8();
		    	    					
		    					        Message msg = new Message();
		    					        msg.what = SDK_PAY_FLAG;
		    					        msg.obj = result;
		    					        payResultHandler.sendMessage(msg);
		    					    }
		    					};

		    					Thread payThread = new Thread(payRunnable);
		    					payThread.start();
		    				} else if (aliResponse.getCode() == 12) {
		    					Toast.makeText(PurchaseActivity.this, getString(R.string.pur_purchase_failure), Toast.LENGTH_SHORT).show();		    					
		    				} else {
		    					Toast.makeText(PurchaseActivity.this, AppHelper.getHintText(aliResponse.getCode()), Toast.LENGTH_SHORT).show();
		    					if (aliResponse.getCode() == 2) {
		    						AppHelper.resetAppState();
		    					}
		    				}
	        			} catch (IOException e) {
	    					Toast.makeText(PurchaseActivity.this, AppHelper.getHintText(3), Toast.LENGTH_SHORT).show();
	    				}
	                }
				});
			}

		};
		// The dialog's positive button pays with WeChat and its negative button pays with Alipay.
		// Neither starts until the user picks one.
		switchConfirm.positiveAction = wxPayAction;
		switchConfirm.negativeAction = alipayAction;

		switchConfirm.show(getSupportFragmentManager(), "purchase");
	}

	/**
	 * Row model for ProductAdapter. Only title, subtitle and badgeCount are set by the
	 * constructor.
	 */
	public class ProductItem {
	    public String title;
	    public String subtitle;
	    public int badgeCount;
	    public SpannableString badgeText;

	    public ProductItem(String title, String subtitle, int unreadCount, SpannableString badgeText) {
	    	// new String copies each argument, so a null title or subtitle throws here.
	    	this.title = new String(title);
	    	this.subtitle = new String(subtitle);
	    	this.badgeCount = unreadCount;
	    	this.badgeText = null;
	    }
	}

	/**
	 * Binds products rows. The badge and subtitle are only ever switched to VISIBLE here, so their
	 * hidden state comes from the cell layout.
	 */
	public class ProductAdapter extends RecyclerView.Adapter {

	    @Override
	    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        View cellView = LayoutInflater.from(parent.getContext())
	        									.inflate(R.layout.cell_purchase_product, parent, false);
	        SparseViewHolder holder = new SparseViewHolder(cellView);
	        
	        return holder;
	    }

	    @Override
	    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	        SparseViewHolder cellHolder = (SparseViewHolder)holder;
	        ProductItem product = products.get(position);

	        ((TextView) cellHolder.findView(R.id.productTitle)).setText(product.title);
	        // The badge shows when badgeCount is positive or when badgeText has been set.
	        if (product.badgeCount > 0 || product.badgeText != null) {
	        	cellHolder.findView(R.id.ivBadge).setVisibility(View.VISIBLE);
	        }

	        if (!TextUtils.isEmpty(product.subtitle)) {
	        	cellHolder.findView(R.id.productSubtitle).setVisibility(View.VISIBLE);
	    		((TextView) cellHolder.findView(R.id.productSubtitle)).setText(product.subtitle);
	        }
	    }

	    @Override
	    public int getItemCount() {
	        return products.size();
	    }	
	}

	/**
	 * One price option. price and originalPrice are in hundredths, and period is the text placed
	 * after the slash.
	 */
	public class PurchasePlan {
		public int price;
		public int originalPrice;
		public String period;
		
		public PurchasePlan(int price, int originalPrice, String period) {
			this.price = price;
			this.originalPrice = originalPrice;
			this.period = new String(period);
		}
	}

	/**
	 * Binds plans rows. The activity field lets PurchaseClickListener, which receives this adapter
	 * and the holder, reach the enclosing activity.
	 */
	public class PlanAdapter extends RecyclerView.Adapter {
		public final PurchaseActivity activity = PurchaseActivity.this;

	    @Override
	    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	        View cellView = LayoutInflater.from(parent.getContext())
	        									.inflate(R.layout.cell_purchase_price, parent, false);
	        SparseViewHolder holder = new SparseViewHolder(cellView);
	        // Each cell gets one click listener when it is created, so rebinding does not add
	        // more.
	        holder.rootView.setOnClickListener(new PurchaseClickListener(this, holder));
	        return holder;
	    }

	    @Override
	    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
	        SparseViewHolder cellHolder = (SparseViewHolder) holder;
	        PurchasePlan plan = plans.get(position);

	        // A price of 0 shows the free label and skips the struck-through original price.
	        if (plan.price == 0) {
	        	((TextView) cellHolder.findView(R.id.productPrice)).setText("免费");
	        } else {
		        // Integer division drops the remainder; for example price 1850 with period "月"
		        // gives "¥18/月".
		        String priceText = StringUtils.newBuilder("¥").append(plan.price / 100).append("/").append(plan.period).toString();
		        // With no '[' the text is set as plain text. Otherwise the part from '[' through
		        // ']' is drawn smaller and yellow.
		        if (priceText.indexOf('[') == -1) {
		        	if (!plan.period.contains("永久")) {
		        		AppHelper.isVip();
		        	}

			        ((TextView) cellHolder.findView(R.id.productPrice)).setText(priceText);
		        } else {
		        	if (!plan.period.contains("永久")) {
		        		AppHelper.isVip();
		        	}

			        SpannableString span = new SpannableString(priceText);
			        // Expects a ']' after the '['. The span runs to spanEnd + 1 so that the
			        // closing bracket is included.
			        int spanBegin = priceText.indexOf('[');
			        int spanEnd = priceText.indexOf(']');
			        // 0.9 scales the bracketed part to nine tenths of the surrounding text size.
			        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.9f);
			        span.setSpan(sizeSpan, spanBegin, spanEnd + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.argb(255, 255, 255, 0));
			        span.setSpan(colorSpan, spanBegin, spanEnd + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			        
			        ((TextView) cellHolder.findView(R.id.productPrice)).setText(span);		        	
		        }

		        // The original price is shown only when it is positive. The strike-through flag is
		        // ORed into the existing paint flags so the other flags stay set.
		        if (plan.originalPrice > 0) {
		        	((TextView) cellHolder.findView(R.id.productOrigin)).setText(StringUtils.newBuilder("").append(plan.originalPrice / 100).toString());
		        	((TextView) cellHolder.findView(R.id.productOrigin)).setPaintFlags(((TextView) cellHolder.findView(R.id.productOrigin)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		        	cellHolder.findView(R.id.productOrigin).setVisibility(View.VISIBLE);
		        }
	        }
	    }

		@Override
		public int getItemCount() {
			return plans.size();
		}		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The two lists are set up, the saved selection is restored, and then the loader thread is
		// started.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_purchase);

		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PurchaseActivity.this.finish();
			}
		});
		
		// Draws the header from the current CapApp values before any plans are loaded.
		refreshVipStatus();
		RecyclerView productRecycler = (RecyclerView) findViewById(R.id.rvProduct);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
	    productRecycler.setLayoutManager(layoutManager);

	    productAdapter = new PurchaseActivity.ProductAdapter();
	    productRecycler.setAdapter(productAdapter);

		planRecycler = (RecyclerView) findViewById(R.id.rvPrice);
		
		RecyclerView.LayoutManager layoutManager2 = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		planRecycler.setLayoutManager(layoutManager2);

		planAdapter = new PlanAdapter();
		planRecycler.setAdapter(planAdapter);
		// Restores a selection saved during a purchase, so onResume can finish the purchase once
		// plans are loaded.
		if (savedInstanceState != null) {
			selectedPlanIndex = savedInstanceState.getInt("purchaseidx");
		}
		
		// Loading is shown before PurchaseLoader starts; the loader receives this activity.
		setLoading(true);
		// 加载会员升级方案
		Thread loader = new Thread(new PurchaseLoader(this));
		loader.start();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts the saved purchase only when both a selection and the plans are present. The
		// header is then redrawn so that an expiry changed while the activity was away is shown.
		if (selectedPlanIndex >= 0 && plans.size() > 0) {
			submitPurchase();
		}
		refreshVipStatus();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves the pending selection, or -1 when none is waiting, for onCreate to restore.
		outState.putInt("purchaseidx", selectedPlanIndex);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
}
