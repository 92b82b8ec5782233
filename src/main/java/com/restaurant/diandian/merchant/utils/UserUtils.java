/*
 * Keeps the logged-in user and that user's power codes in static fields, loading them lazily from
 * UserDao. Setting a user saves it, while setting null drops the cached codes and resets the print
 * preferences that AutoPrintUtils reads.
 */
package com.restaurant.diandian.merchant.utils;

import com.restaurant.diandian.merchant.app.MyApplication;
import com.restaurant.diandian.merchant.bean.UserBean;
import com.restaurant.diandian.merchant.cache.UserDao;

import java.util.ArrayList;
import java.util.List;

public class UserUtils {
    private static UserBean currentUser;

    /**
     * The user is read from UserDao on first use and then cached. If UserDao returns null, every
     * call reads it again.
     */
    public static UserBean getCurrentUser(){
        if(currentUser==null){
            currentUser=new UserDao(MyApplication.getContext()).getUser();
        }
        return currentUser;
    }
    public static void setCurrentUser(UserBean userBean){
        currentUser=userBean;
        // A non-null user is saved through UserDao, while null clears the cached power codes and
        // resets four print preferences to their defaults.
        if(userBean!=null){
            new UserDao(MyApplication.getContext()).saveUser(userBean);
        }else{
            powerCodes=null;

            // restore the default print settings on logout
            PreferenceUtils.putPreference(MyApplication.getContext(), "isAutoPrint", true);
            PreferenceUtils.putPreference(MyApplication.getContext(), "isSeparate", false);
            PreferenceUtils.putPreference(MyApplication.getContext(), "isAcceptAndPrint", true);
            PreferenceUtils.putPreference(MyApplication.getContext(), "printNum", 1);

        }
    }
    private static List<String> powerCodes;
    /**
     * The codes are built once from the member's post powers and cached until setCurrentUser gets
     * null. With no user, a fresh empty list is returned without caching, so a later login still
     * builds the real list.
     */
    public static List<String> getPowerCodes(){
        if(powerCodes==null){
            if(getCurrentUser()==null){

                return new ArrayList<>();
            }
            List<UserBean.MemberEntity.ListPostPowerEntity> list=getCurrentUser().getMember().getListPostPower();
            powerCodes=new ArrayList<>();
            for(UserBean.MemberEntity.ListPostPowerEntity entity:list){
                powerCodes.add(entity.getPowerCode());
            }
        }
        return powerCodes;
    }
}
