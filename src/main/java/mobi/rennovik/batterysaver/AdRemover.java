/*
 * Decides whether ads should be removed by comparing the first signing certificate of a companion
 * package with that of the running app. Both certificates are read as char strings through
 * PackageManager. An unknown package or one with no signatures yields an empty string, and an
 * empty string on either side means no match.
 */
package mobi.rennovik.batterysaver;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AdRemover {
	
	/**
	 * Used when the constructor receives a null package name.
	 */
	private String mPackageName = "mobi.rennovik.batterysaveradremover";
	private Context mContext;
	public AdRemover(Context ctx, String adRemoverPackageName){
		this.mContext = ctx;
		if(adRemoverPackageName != null){
			mPackageName = adRemoverPackageName;
		}
	}
	
	
	public boolean shouldRemoveAD(){
		boolean shouldRemoveAD = false;
		
		String sourceCharString = getAppSignatureCharString(mPackageName );
		String destCharString = getAppSignatureCharString(mContext.getPackageName() );
		
		// The empty-string checks stop two missing or unsigned packages from matching each other.
		if(!sourceCharString.equals("") && !destCharString.equals("") && sourceCharString.equals(destCharString)){
			shouldRemoveAD = true;
		}
		return shouldRemoveAD;
	}
	
	private String getAppSignatureCharString(String packageName){
		String signatureCharString = "";
		
		PackageManager pm = mContext.getPackageManager();
		PackageInfo sourceAppInfo;
		try {
			sourceAppInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if ( sourceAppInfo.signatures != null && sourceAppInfo.signatures.length>0)
            {
				signatureCharString = sourceAppInfo.signatures[0].toCharsString();
            }
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return signatureCharString;
	}
}
