/*
 * Binds general-structure records to list rows and turns three areas of each row into actions:
 * sharing a download link, opening the upload screen and opening the append screen. getView
 * inflates a row once, caches its views in a Gstructure holder stored as the row's tag, and on
 * every bind fills the text and attaches fresh listeners for that position. The listeners read the
 * same list the adapter was built with, along with the adapter's context and cpid. ShareSDK is
 * initialised in the constructor, before any share click can build a OnekeyShare dialog.
 */
package com.wellalor.yst.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.wellalor.yst.R;
import com.wellalor.yst.ecode.GeneralAdditionalActivity;
import com.wellalor.yst.ecode.GeneralBackActivity;
import com.wellalor.yst.model.GeneralStructure;

import java.util.ArrayList;

/**
 * 功能：通用结构列表 自定义适配器
 */
public class GeneralStructureListViewAdapter extends BaseAdapter {

    private Context context = null; // 运行上下文
    private ArrayList<GeneralStructure> list = new ArrayList<GeneralStructure>();
    /**
     * Company id used in two places: it goes into the shared download link and is passed to the
     * upload screen; it stays empty unless the caller supplies one.
     */
    private String cpid = "";

    public GeneralStructureListViewAdapter(Context context, ArrayList<GeneralStructure> list,String cpid) {
        this.context = context;
        this.list = list;
        this.cpid = cpid;
        // Runs once per adapter instance so the share dialog opened from a click has an
        // initialised SDK behind it.
        ShareSDK.initSDK(context);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses a recycled row when one is given and reads its holder from the tag; only a freshly
     * inflated row pays for the findViewById lookups.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        // 自定义视图
        GeneralStructure generalStructure = list.get(position);

        Gstructure gstructure = null;
        if (convertView == null) {
            gstructure = new Gstructure();
            //获取组件布局
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_generalstructurelistview_item, parent, false);
            gstructure.generalName = (TextView) convertView.findViewById(R.id.id_general_name);
            gstructure.generalTime = (TextView) convertView.findViewById(R.id.id_general_apply_time);
            gstructure.generalEcode = (TextView) convertView.findViewById(R.id.id_general_ecode);
            gstructure.generalNum = (TextView) convertView.findViewById(R.id.id_general_num);
            gstructure.generalStatus = (TextView) convertView.findViewById(R.id.id_general_status);
            gstructure.generalOper = (LinearLayout) convertView.findViewById(R.id.id_general_ecode_oper);
            gstructure.generalShareDownload = (LinearLayout) convertView.findViewById(R.id.id_general_sharedownload);
            gstructure.generalShareDownload.setTag(position);
            gstructure.generalUpload = (LinearLayout) convertView.findViewById(R.id.id_general_upload);
            gstructure.generalUpload.setTag(position);
            convertView.setTag(gstructure);
        } else {
            gstructure = (Gstructure) convertView.getTag();
        }
        // New listeners are attached on every bind, not only on inflation, so a recycled row acts
        // on its current position rather than the one it first showed.
        gstructure.generalShareDownload.setOnClickListener(new MyClickListener(gstructure,list,position));
        gstructure.generalUpload.setOnClickListener(new MyClickListener(gstructure,list,position));
        gstructure.generalOper.setOnClickListener(new MyClickListener(gstructure,list,position));
        gstructure.generalName.setText(generalStructure.getApplyName());
        gstructure.generalTime.setText(generalStructure.getCreateTime());
        gstructure.generalEcode.setText(generalStructure.getEcode());
        gstructure.generalNum.setText("数量:"+generalStructure.getCodeNumber());
        String status = "";
        // Maps the progress code to a label, for example "2" gives "已下载"; a null or any other code
        // leaves the status empty. The literal-first equals keeps a null progress from throwing.
        if("1".equals(generalStructure.getProgress())){
           status = "待下载";
        }else if("2".equals(generalStructure.getProgress())){
            status = "已下载";
        }else if("3".equals(generalStructure.getProgress())){
            status = "已回传";
        }
        gstructure.generalStatus.setText(status);
        return convertView;
    }

    /**
     * Together with isEnabled, this makes the rows themselves non-selectable, so only the inner
     * areas with their own listeners react to taps.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * One listener handles the add, share and upload areas and tells them apart by comparing the
     * clicked view against the holder's fields.
     */
    class MyClickListener implements View.OnClickListener {
        /**
         * Holder, list and position captured at bind time; the item is looked up when the click
         * happens, not when the listener is made.
         */
        private Gstructure structure;
        private ArrayList<GeneralStructure> list;
        private int position;

        public MyClickListener(Gstructure structure,ArrayList<GeneralStructure> list,int position) {
            this.structure = structure;
            this.list = list;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            GeneralStructure item = list.get(position);
            if(v == structure.generalShareDownload){
                String auditType = item.getAuditType();
                // Audit codes "0" and "1" block sharing with a toast; any other value, including
                // null, lets the share go ahead.
                if("0".equals(auditType) || "1".equals(auditType)){
                    Toast.makeText(context,"该通用结构尚未审核通过",Toast.LENGTH_LONG).show();
                    return;
                }
                OnekeyShare oks = new OnekeyShare();
                //关闭sso授权
                oks.disableSSOWhenAuthorize();
                oks.setTitle("编码下载");
                oks.setText(item.getApplyName()+"编码数量:"+item.getCodeNumber());
                // The link joins cpid and fileId into the path, so cpid "A1" and fileId "9" end in
                // "/download/clientld=A1/fileId=9".
                oks.setTitleUrl("http://www.service-host.example/yst/company/download/"+"clientld="+cpid+"/fileId="+item.getFileId());// 标题的超链接
                oks.show(context);
            }else if(v == structure.generalUpload){
                // Upload is blocked by the same two audit codes as sharing.
                String auditType = item.getAuditType();
                if("0".equals(auditType) || "1".equals(auditType)){
                    Toast.makeText(context,"该通用结构尚未审核通过",Toast.LENGTH_LONG).show();
                    return;
                }
                if("1".equals(item.getProgress())){
                    Toast.makeText(context,"该通用结构编码尚未下载",Toast.LENGTH_LONG).show();
                }
                //上传编码
                Intent intent = new Intent();
                intent.setClass(context,GeneralBackActivity.class);
                // The upload screen receives the structure id, its attribute keys and the company
                // id as string extras.
                intent.putExtra("generalId", item.getGeneralId());
                intent.putExtra("attributeKeys", item.getAttributeKeys());
                intent.putExtra("cpid", cpid);
                context.startActivity(intent);
            }else if(v == structure.generalOper){
                //追加编码
                Intent intent = new Intent();
                // The append screen gets the code prefix and the structure id; no audit or
                // progress check is made before opening it.
                intent.setClass(context,GeneralAdditionalActivity.class);
                intent.putExtra("ecode", item.getEcode());
                intent.putExtra("generalId", item.getGeneralId());
                context.startActivity(intent);
            }
        }
    }

    class Gstructure{
        public TextView generalName;//通用结构名称
        public TextView generalTime; //申请日期
        public TextView generalEcode; //编码前缀
        public TextView generalNum; //申请数量
        public TextView generalStatus; //申请状态
        public LinearLayout generalOper; //操作区域
        public LinearLayout generalShareDownload; //分享下载
        public LinearLayout generalUpload; //上传

    }



}
