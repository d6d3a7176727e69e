package com.tormerix.utils;

import android.content.Context;

import com.tormerix.log.LogUtil;

public class MResource {
	/**
	 * find a resource identifier by its name
	 * @param context context
	 * @param type type
	 * @param name name
	 * @return the resource identifier if finded 
	 * 		   zero if the resource identifier was not found
	 */
    public static int getIdByName(Context context, String type, String name) {
    	// Finds R.<type>.<name> by reflection on packageName + ".R". Inner classes are named like
    	// "pkg.R$string", so splitting at '$' yields the type. Returns 0 if the type class or
    	// field is missing, or on any reflection failure.
    	int id = 0;
        String packageName = context.getPackageName();	
        LogUtil.i(MResource.class, "packageName = " + packageName);
        String resourceFile = packageName+".R"; 	//资源对象
		LogUtil.i(MResource.class, packageName+"."+type+"."+name);
    	try{
    		Class[] classes = Class.forName(resourceFile).getClasses();
			Class clazz = null;
			for(int i = 0; i < classes.length; i++)
			{
				String tmp = classes[i].getName().split("\\$")[1];
				if(tmp.equals(type)) {
					clazz= classes[i];
					break;
				}					
			}
			if(clazz != null){
				id = clazz.getField(name).getInt(clazz);
			}
			return id;
    	}catch(Exception e){
    		LogUtil.e(MResource.class, "资源文件丢失，请确保R."+type+"."+name +"资源存在！");
    		LogUtil.e(MResource.class, "sdk2.0.18版本以上扫码将尽量使用系统服务，请升级系统再试！");
    		LogUtil.e(MResource.class, "如果使用sdk本地扫码服务，请确保sdk老版本中资源文件移植完全！");
    	}
		return id;
    	
    }
}
