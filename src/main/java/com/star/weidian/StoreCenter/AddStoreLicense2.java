/*
 * Gets a license picture either from the system camera app or from any app that picks an image,
 * shrinks it with ZoomImage and shows it. The camera app writes its photo to image.jpg in the
 * external storage root. Both kinds of result arrive in onActivityResult, which stores the shrunk
 * bitmap in PictureBitmap; the Save button refuses to run until that field is set. Save writes the
 * bitmap as JPEG under LocalFolder plus the TownID on screen and opens NextScreen with the picture
 * name and store extras. ButterKnife binds the top bar before initTopBar adds its buttons, and
 * onDestroy recycles the kept bitmap.
 */
package com.star.weidian.StoreCenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.star.weidian.Global.AppConfig;
import com.star.weidian.Global.AppMenu;
import com.star.weidian.Global.ReturnCenter;
import com.star.weidian.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**添加执照界面*/
public class AddStoreLicense2 extends Activity
{	 
	Handler handler;
	Thread thread;

	/**
	 * Request codes that onActivityResult switches on to tell a camera result from a picked image.
	 */
	private final static int TAKE_PICTURE = 0; //要进行操作的标记
    private final static int CHOOSE_PICTURE = 1;

    private ImageView PictureIV = null;
    /**
     * Null until a camera or picked result is decoded. It then holds the scaled bitmap that is
     * shown and later saved, and it is recycled in onDestroy.
     */
    private Bitmap PictureBitmap =null;
    
    private final static int SCALE = 4;

    /** Where the photo is saved, the extra naming it and the next screen; AddOwnerCertify2 sets its own. */
    String LocalFolder = AppConfig.LocalStoreLicense, PictureExtra = "StoreLicense";
    Class<?> NextScreen = AddOwnerCertify2.class;

    /**
     * Filled by ButterKnife.bind in onCreate through AddStoreLicense2_ViewBinding; it is null
     * before that call.
     */
    @BindView(R.id.topbar)
    QMUITopBarLayout mTopBar;
    
    private void initTopBar() {
      	 // The left button closes this screen and returns to the previous one.
      	 mTopBar.addLeftImageButton(R.mipmap.weidianlogo, 0).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  finish();
               }
           });
        mTopBar.setTitle("添加执照2");
        
		 // The right button opens ReturnCenter on top, leaving this screen in the back stack.
		 mTopBar.addRightImageButton(R.mipmap.icon_topbar_overflow, R.id.topbar_right_change_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v){
				Intent intent =new Intent(AddStoreLicense2.this,ReturnCenter.class);
				AddStoreLicense2.this.startActivity(intent);
			}
		});
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QMUIStatusBarHelper.translucent(this);  // 沉浸式状态栏
        View root = LayoutInflater.from(this).inflate(R.layout.storecenter_add_store_license2, null);
        // Binding must come before initTopBar, which uses mTopBar. setContentView follows, so the
        // later findViewById calls search this same root.
        ButterKnife.bind(this, root);
        initTopBar();
        setContentView(root);
	     
	     final Bundle bundle = this.getIntent().getExtras();//获得上个界面传来的数据
	     	       		 
         final String StoreID=bundle.getString("StoreID");
         final String StoreName=bundle.getString("StoreName");
         final String Creator=bundle.getString("Creator");
         
         SharedPreferences getTownId= this.getSharedPreferences("TownID", MODE_PRIVATE);//获取店铺地址编号
 		 // A missing TownID yields an empty string, so the save folder is LocalFolder followed
 		 // directly by "/".
 		 String townId=getTownId.getString("TownID", "");//如果不存在,则为空
 		 
		 final TextView Towntv=(TextView)findViewById(R.id.TownIDTV); 
		 Towntv.setText(townId);//显示城市编码
		 		 		
		 //设置图片名称
		 SimpleDateFormat f=new  SimpleDateFormat("yyyyMMddHHmmss");//使用时间定义文件名
		 //创建文件名
		 final String PictureName=f.format(new Date(System.currentTimeMillis())) + "-" + this.getSharedPreferences("MemberID", MODE_PRIVATE).getString("MemberID", "");
		 
		 PictureIV=(ImageView)findViewById(R.id.PictureIV);
		 
		 findViewById(R.id.TakePictureBT).setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) 
	            {		            	
	            		   // The camera app is asked to write its full-size photo to this fixed
	            		   // image.jpg, and onActivityResult reads it back by the same path; each
	            		   // capture overwrites it.
	            		   Uri imageUri = GetUriForFile(AddStoreLicense2.this, new File(Environment.getExternalStorageDirectory(), "image.jpg"));
	            		   Intent TakePictureIT =new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	            		   TakePictureIT.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
	            		   startActivityForResult(TakePictureIT, TAKE_PICTURE);
	            }
	            
	            
	     });
		             
		 findViewById(R.id.SelectPictureBT).setOnClickListener(new View.OnClickListener() {

	            @Override
	            public void onClick(View v) 
	            {
	            	   Intent SelectPictureIT = new Intent(Intent.ACTION_GET_CONTENT);
                       //调用外部应用程序选择图片
	            	   SelectPictureIT.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
	            	   startActivityForResult(SelectPictureIT, CHOOSE_PICTURE);
	            }
	     });
	     
	     findViewById(R.id.SavePictureBT).setOnClickListener(new View.OnClickListener() 
	     {
            @Override
            public void onClick(View v) 
            {
            	if(PictureBitmap==null)//如果图片没有呈现
            	{
            		Toast.makeText(AddStoreLicense2.this, "请您先进行拍照或选择图片！", Toast.LENGTH_LONG).show(); 
            		return;
            	}
            	  
			  String TownId=Towntv.getText().toString();//获得地址对话框内容
			  // For TownID 12 this is LocalFolder followed by "12/"; the file inside is
			  // PictureName plus ".jpg".
			  String LocalFile =LocalFolder+TownId+"/";//获得保存在本地的文件夹路径

			  File dirFile =new File(LocalFile);
			  if(!dirFile.exists())
			  {
				  dirFile.mkdirs();//创建目录
			  }
		  
			  try 
			  {
				  //保存到相应的城市编号文件夹内
				  String picturePath1= LocalFile + PictureName + ".jpg";
				  File  myPicturePath1= new File(picturePath1);
				  // Returns false if the file already exists; the stream then overwrites it from
				  // the start.
				  myPicturePath1.createNewFile();
				  FileOutputStream fos = new FileOutputStream(myPicturePath1);
				  BufferedOutputStream bos = new BufferedOutputStream(fos);
				  // The bitmap written is the one ZoomImage already shrank, not the camera's
				  // full-size picture.
				  PictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				  bos.flush();
				  // Closing before startActivity leaves the file complete when the next screen
				  // opens it.
				  bos.close();						  
				  
		          Intent intent=new Intent(AddStoreLicense2.this,NextScreen);//创建要跳转到界面对象				        	 
		          // Starts from a copy of this screen's extras, so other incoming keys pass
		          // through unchanged.
		          Bundle  bundle=new Bundle(getIntent().getExtras());//定义属性对象，对上界面上的东西进行储存		
		          bundle.putString("StoreID", StoreID);
		          bundle.putString("StoreName", StoreName);
		          bundle.putString("Creator", Creator);
		          // Only the name is passed. The next screen rebuilds the path from
		          // LocalFolder and TownID.
		          bundle.putString(PictureExtra, PictureName);
		          bundle.putString("TownID", TownId);
		          intent.putExtras(bundle);//把属性对象放进去
		          startActivity(intent);//打开添加证件界面

		        } 
		        catch (IOException e) 
		        { 
		        	// On a write error only the stack trace is printed, and the screen stays open.
		        	e.printStackTrace(); 
		        }   
					 
            }
	     });
    }
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
		super.onActivityResult(requestCode, resultCode, data);
        
		// Cancelled or failed results fall through, leaving any earlier PictureBitmap in place.
		if (resultCode==RESULT_OK) 
        { 
           //RESULT_OK是-1，在onActivityResult()第二个参数里面        	
		   switch (requestCode) 
		   { 
		   case TAKE_PICTURE:
		   {
			File file=new  File(Environment.getExternalStorageDirectory() + "/", "image.jpg");
		    
			// Null if the camera app left nothing decodable at that path.
			Bitmap bitmap=BitmapFactory.decodeFile(file.getPath());//把拍摄下的文件变成图片后进行保存和显示
			
            String SavePath=Environment.getExternalStorageDirectory().getAbsolutePath();
            // Only when storage is mounted, the decoded bitmap is written back over the same
            // image.jpg at quality 100.
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))//检查卡是否已经插入
            { 
				File FilePath = new File(SavePath); 
			 	if (!FilePath.exists()) 
			 	{ 
			 		FilePath.mkdirs(); 
			 	}
			 	
			 	//把图片保存到SD卡
				File currentFilePath = new File(SavePath, "image.jpg"); 
				FileOutputStream fOut = null; 
					 	 
				try 
				{ 
					fOut = new FileOutputStream(currentFilePath); 
					if (bitmap != null) 
					{ 
						if (bitmap.compress( Bitmap.CompressFormat.JPEG, 100, fOut)) 
						fOut.flush(); 
					} 
					}
				 	catch (FileNotFoundException e) 
					{ 
				 		// A failed write deletes the file.
				 		currentFilePath.delete(); 
				 		e.printStackTrace(); 
					} 
				 	catch (IOException e) 
				 	{	
				 		currentFilePath.delete(); 
				 		e.printStackTrace(); 
				 	} 
				 	finally 
				 	{ 
						try 
						{ 
							if (fOut != null)
							fOut.close(); 
						} 
						catch (IOException e) { 
						e.printStackTrace(); 
						} 
					} 
            }
            // The bitmap shown and kept for saving is the scaled one; image.jpg on storage keeps
            // the full size.
            Bitmap bitmap2=ZoomImage(bitmap);
            PictureIV.setImageBitmap(bitmap2);//将图片显示到界面上
            PictureBitmap=bitmap2;
            break; 
		   }
        

		   case  CHOOSE_PICTURE:        	   
			   
			     // Some picker apps return RESULT_OK with no intent or no Uri; both cases stop
			     // with a message.
			     if(data==null)
			     {
			  	      Toast.makeText(AddStoreLicense2.this, "选择的图片意图为空！", Toast.LENGTH_LONG).show();	//提示		  	     
					  	      return;
			     }
			     
			     Uri uri= data.getData();
			     
			     if(uri==null)
			     {
			   	      Toast.makeText(AddStoreLicense2.this, "选择的图片地址为空！", Toast.LENGTH_LONG).show();	//提示		  	     
					  	      return;
			     }   	    
                 	    
			     try
			     {	 
				     // The Uri is read through the ContentResolver, so content Uris from any
				     // provider can be opened.
				     Bitmap bitmap=BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
				     if(bitmap!=null)
				     {					     
				         Bitmap bitmap1=ZoomImage(bitmap); 
				    	 PictureIV.setImageBitmap(bitmap1);//将图片显示到界面上
				    	 PictureBitmap=bitmap1;//把数据储存下来，以便于保存时候调用
				     }
				     else 
				     {
				    	  Toast.makeText(AddStoreLicense2.this, "选择的图片Bitmap为空！", Toast.LENGTH_LONG).show();		//提示
				    	  return;
				     }
	        	             
			     } 
			     catch (Exception e)
		         { 
		       	    // Any failure here is only logged, and PictureBitmap keeps its earlier value.
		       	    e.printStackTrace();
			     } 
			     				    	    
                 break;	         		
		                        
		   }

	 }
  }
	  
	//压缩图片的方法
    private static Bitmap ZoomImage(Bitmap bitmap)
	{
		// Measures the bitmap by encoding it to JPEG at quality 100 in memory. When that exceeds
		// PictureMaxSize KB, both sides are divided by the square root of the byte ratio, so the
		// pixel area shrinks by about that ratio. size/k is whole-number division: with k =
		// 512,000 and size 1,300,000, ratio is 2, and a 2000 by 1500 bitmap becomes about 1414 by
		// 1061. When size is under twice k, ratio is 1 and the bitmap is redrawn at its own size.
		double x=0;
		double y=0;
		ByteArrayOutputStream fOut =new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		int size=0;
		byte[]  b=fOut.toByteArray();
		size= b.length;
		long k= AppConfig.PictureMaxSize*1024;
		if(size > k)
		{
			double ratio=size/k;
			x=bitmap.getWidth();				
			x = x/Math.sqrt(ratio);
			y=bitmap.getHeight();
			y = y/Math.sqrt(ratio);						
			bitmap=ZoomBitmap(bitmap,x, y);			
		}		
		
	    return bitmap;
    }
	
     //具体实现缩放的方法
	    public static Bitmap ZoomBitmap(Bitmap bitmap, double w, double h)
		{
		    // The scale factor for each axis is the target size over the current size.
		    // createBitmap applies both factors with filtering, giving about w by h pixels.
		    int width = bitmap.getWidth();
		    int height = bitmap.getHeight();
		    Matrix matrix = new Matrix();
		    float scaleWidht = (float) w /width;
		    float scaleHeight = (float) h / height;		    
		    
		    matrix.postScale(scaleWidht, scaleHeight);
		    Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		    return newbmp;
		}  
	    
   //对于7.0及以上的机型需要使用临时图片的Uri
	    private static Uri GetUriForFile(Context context, File file)
	    {	        
	        // Null arguments are rejected with a bare NullPointerException.
	        if (context == null || file == null) 
	        {
	            throw new NullPointerException();
	        }
	        Uri imageUri =null;
	        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) //7.0及以上使用FileProvider
	        {
	            imageUri = FileProvider.getUriForFile(context, "com.star.weidian.fileProvider", file);	            
	        } 
	        else 
	        {
	        	imageUri = Uri.fromFile(file);	        
	        }
	        return imageUri;
	    }
  
	public void finish()
	{
		super.finish();
	}
	
	protected void onPause() 
	{
        super.onPause();
	}
	
	protected void onStop()
	{
		super.onStop();
	}
	
	protected void onDestroy() 
	{
	    super.onDestroy();
	    // Recycling frees the pixel memory, and the field is nulled so the recycled bitmap is not
	    // reused.
	    if(PictureBitmap != null)
	    {
	    	PictureBitmap.recycle();
	    	PictureBitmap = null;	    	
	    }
	}

    //加载app_menu对应的菜单
    public boolean onCreateOptionsMenu(Menu menu) 
    {
    	 MenuInflater inflater = new MenuInflater(this);
         inflater.inflate(R.menu.app_menu, menu);
         return true;      
    }	
	//菜单对应事件的处理
	public boolean onOptionsItemSelected(MenuItem item) 
	{   
		// A new AppMenu handles each selection; returning true marks every item as handled.
		AppMenu Appmenu = new AppMenu();
		Appmenu.ShowMenu(this,item);
	    return true;     
	}	
	
	
}
