/*
 * Bridges native game code to the GameInterface billing SDK and to the host activity. Native code
 * calls Pay(code), which stores the code and posts it to the handler created in onCreate. The
 * handler then calls doBilling with the string at that index. The pay callback reports 1 for
 * result code 1 and 0 for any other code, through returnPayResult on the GL thread. onCreate must
 * run first, since it sets inst and handle.
 */
package com.cyritec.threekindomsrun;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Main extends Cocos2dxActivity {
	static {
		// The native methods below work only after this library has loaded.
		System.loadLibrary("cocos2dcpp");
	}
	private static Main inst = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inst = this;
		//init
		GameInterface.initializeApp(this);		
		
		//handle and GameInterface.IPayCallback
		GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
			public void onResult(int resultCode, String billingIndex,Object obj) {
			 switch(resultCode){
				 case 1:
					 // PayCode holds the code from the most recent Pay call, not necessarily the
					 // one this billing started with.
					 returnNativeCallback(PayCode, 1);
					 break;
				 case 2://支付失败
					 returnNativeCallback(PayCode, 0);
					 break;
				 default://支付失败
					 returnNativeCallback(PayCode, 0);
					 break;		 
			 }
		 }
		};
		
		// The no-argument Handler binds to the looper of onCreate's thread, so billing runs there
		// rather than on the caller's thread.
		handle = new Handler(){
		    public void handleMessage(Message msg){
		    	// msg.arg1 must be 0 to 14; outside that range the lookup throws inside
		    	// handleMessage, which Pay's try block does not cover.
		    	GameInterface.doBilling(inst,
		                true,
		                true,
		                szPayCode[msg.arg1], 
		                null,
		                payCallback);
		    }
		};				
	}
	
	
	static int PayCode=0;
	public static int payCodeNum=0;
	// billing codes, indexed by the pay code passed from native code
	static final String[] szPayCode = {"001", "002", "003", "004", "005", "006", "007", "000", "008", "000", "009",
			"000", "010", "000", "011"};
	
	public static void Pay(int code) {
	      try {
	          // If onCreate has not run, handle is null and the exception is caught and printed.
	          Message mes = handle.obtainMessage();
	          mes.arg1 = code;
	          
	          
	          PayCode = code;
	          
	          handle.sendMessage(mes);
	      } catch (Exception e) {
	          e.printStackTrace();
	      }
	  }	
    public static Handler handle;
    private static native void StartPauseBtn();

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests RGB 5-6-5 colour with no alpha, a 16-bit depth buffer and an 8-bit stencil.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    public static void returnNativeCallback(final int code, final int result) {
        // queueEvent runs the native result call on the GL render thread.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
            public void run() {
                returnPayResult(code, result);
            }
        });
    }
	public static native void returnPayResult(int code, int result);
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public static boolean isMusicPlay(){
	         return GameInterface.isMusicEnabled();    
	  }

  public static void More() {
      //显示更多游戏
      GameInterface.viewMoreGames(inst);
  }

   public static void FinishGame() {
         GameInterface.exit(inst, new GameInterface.GameExitCallback() {
             //确定退出：游戏可以在这个回调里释放资源，执行退出动作
               public void onConfirmExit() {
                      inst.finish();
                      System.exit(0);
               }
              
            //取消退出：用户取消退出动作，游戏恢复
            public void onCancelExit() {
               Toast.makeText(inst,"取消退出", Toast.LENGTH_SHORT).show();
            }
         });
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
       
        if (KeyEvent.KEYCODE_BACK == keyCode)
       	{
            StartPauseBtn();    
            // Returning true consumes the back key, so the activity does not close.
            ret = true;
       	} 
        else 
        {
        	ret = super.onKeyDown(keyCode, event);
        }    
    	return ret;
    }	

}
