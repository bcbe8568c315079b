/*
 * Acts as one shared entry point that the game calls for channel login, logout, exit and lifecycle
 * events, and hands a few of these calls to the GameInterface billing library. getInstance builds
 * the one instance the first time it is needed. setListener must be called before logout, because
 * logout calls the stored listener directly. exit leaves the decision to the caller's callback,
 * while customize shows the library's own exit dialog. The lifecycle hooks and login have empty
 * bodies.
 */
package com.ixnovio.platform.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.cmgame.billing.api.GameInterface;

import java.util.HashMap;

/*
 * 通用渠道管理类
 */
public class Kick9ChannelManager {
	public static final String TAG="Kick9ChannelManager";
	/**
	 * Created by getInstance on the first call and then shared by every caller.
	 */
	private static Kick9ChannelManager manager=null;
	public static abstract interface KNPlatformChannelListener{
		public void onLoginSuccess(HashMap<String, Object> result);			//登入成功
		public void onLoginFailed(HashMap<String, Object> result);			//登入失败
		public void onLogout(HashMap<String, Object> result);				//登出
	}
		
	public static abstract interface KNPlatformChannelExitCallback{
		public void onComfirmDialogNeeded(HashMap<String, Object> result);	//退出由渠道确认
		public void onExit(HashMap<String, Object> result);					//退出回调
	}
		
	public static abstract interface KNPlatformChannelChargeCallback{
		public void onSuccess(HashMap<String, Object> result);				//充值成功
		public void onFailed(HashMap<String, Object> result);				//充值失败
	}
		
	/**
	 * Set by setListener and called by logout without a null check, so it must be registered
	 * first.
	 */
	private KNPlatformChannelListener listener;
	
	/**
	 * 单件构造函数
	 */
	private Kick9ChannelManager(){
		
	}
	
	/**
	 * 获取单件实例
	 * @return Kick9ChannelManager实例
	 */
	public static Kick9ChannelManager getInstance(){
		// Creates the instance only on the first call; every later call returns the same object.
		if(manager==null)
			manager=new Kick9ChannelManager();
		return manager;
	}
	
	/**
	 * 应用程序初始化接口
	 * @param context：android-Activity的上下文
	 */
	public void applicationInit(Context context){
		// The cast requires the given context to be an Activity; any other Context throws
		// ClassCastException here.
		Activity rootActivity=(Activity)context;
		GameInterface.initializeApp(rootActivity);
	}
	
	public void applicationDestroy(Context context){

	}
	
	public void onCreate(Context context){

	}
	
	public void onResume(Context context){

	}
	
	public void onStop(Context context){

	}
	
	public void onPause(Context context){

	}
	
	public void onRestart(Context context){

	}
	
	public void onNewIntent(Context intent){

	}
	
	/**
	 * 
	 * @param context:android-Activity的上下文
	 * @param requestCode:渠道回调指定的请求码
	 * @param resultCode:操作结果
	 * @param data:透传数据
	 */
	public void onActivityResult(Context context, int requestCode, int resultCode, Intent data){

	}
	
	/**
	 * 登入
	 * @param activityContext：android-Activity的上下文
	 * @param extenData：透传数据
	 */
	public void login(Activity activityContext,Object extenData){
		
	}
	

	/**
	 * 注销
	 * @param activityContext：android-Activity的上下文
	 * @param extenData：透传数据
	 */
	public void logout(Activity activityContext,Object extenData){
		// Reports the logout at once with a null result map, so listeners must accept null.
		listener.onLogout(null);
	}
	
	
	/**
	 * 自定义接口：弹出退出游戏对话框，确认后结束进程
	 * @param context：android-Activity的上下文
	 * @param tag：透传数据
	 */
	public void customize(Context context, Object tag){
		
		//移动MM的退出游戏对话框
		GameInterface.exit(context, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				// Confirming in the library's exit dialog ends the whole process with status 0 and
				// skips normal Activity teardown.
				System.exit(0);
			}								

			@Override
			public void onCancelExit() {

			}
		});
	}
	
	/**
	 * 退出接口
	 * @param activityContext：android-Activity的上下文
	 * @param extenData：透传数据
	 * @param exitCallback：回调接口
	 */
	public void exit(Activity activityContext,Object extenData,KNPlatformChannelExitCallback exitCallback){
		// Does not exit by itself; it asks the caller to show its own confirmation and passes a
		// null map.
		exitCallback.onComfirmDialogNeeded(null);
	}
	

	
	
	/**
	 * 注册监听器
	 * @param listener:注册的监听器对象
	 */
	public void setListener(KNPlatformChannelListener listener) {
		this.listener = listener;
	}
	
}
