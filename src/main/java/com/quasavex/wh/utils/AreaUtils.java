/*
 * Holds static lookup tables for regions and profile filter options, plus helpers used across the
 * app's screens. The tables are filled once when the class loads. Code lookups and name searches
 * then read them, and display-text builders fall back to the 11/1101 entry when a lookup misses.
 * Most other helpers turn a user action into an asynchronous request: an HTTP call, a location
 * request, a photo picker, or a plugin install that must finish before a plugin service or
 * activity is started. They report back through a SuccessCallback or by starting an activity.
 * Failures are mostly swallowed silently.
 */
package com.quasavex.wh.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melratec.fairy.content.PluginDescriptor;
import com.melratec.fairy.manager.PluginManagerHelper;
import com.quasavex.wh.KuaiYueAiApplication;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.api.ApiClient;
import com.quasavex.wh.activity.BuyServiceActivity;
import com.quasavex.wh.activity.MainActivity;
import com.quasavex.wh.activity.MapComingActivity;
import com.quasavex.wh.activity.RegWizard1ChooseSexActivity;
import com.quasavex.wh.activity.UserDetailActivity;
import com.quasavex.wh.SuccessCallback;
import com.quasavex.wh.fragment.BaseFragment;
import com.quasavex.wh.fragment.dialog.AlertDialogFragment;
import com.quasavex.wh.fragment.dialog.CustomProgressDialog;
import com.quasavex.wh.fragment.dialog.UploadPhotoDialog;
import com.quasavex.wh.getui.GeTuiIntentService;
import com.quasavex.wh.getui.GeTuiPushService;
import com.quasavex.wh.network.MatchApi;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static and filled in the static initializer. The shown methods only read these maps
 * after that, so lookups need no locking. Every map is a LinkedHashMap, so iteration and
 * valuesOf() follow insertion order.
 */
public class AreaUtils {
    /**
     * Province code to display name. The insertion order here is the order of the province picker
     * array and the order in which findProvinceCode tests names.
     */
    static Map<Integer, String> provinceNames = new LinkedHashMap<Integer, String>();
    /**
     * Province code to that province's map of city code to city name. Every province key in
     * provinceNames has an entry, so getCitiesByProvince never passes a null map to valuesOf.
     */
    static Map<Integer, Map<Integer, String>> cityNamesByProvince = new LinkedHashMap<Integer, Map<Integer, String>>();
    /**
     * The four option maps use keys 0..n in insertion order, so the index of a label in the array
     * from valuesOf equals its code. Key 0 holds the "不限" entry, which findKeyByName also returns
     * when nothing matches.
     */
    static Map<Integer, String> ageOptions = new LinkedHashMap<Integer, String>();
    static Map<Integer, String> heightOptions = new LinkedHashMap<Integer, String>();
    static Map<Integer, String> educationOptions = new LinkedHashMap<Integer, String>();
    static Map<Integer, String> incomeOptions = new LinkedHashMap<Integer, String>();

    static {

        // Ages are grouped into bands. The stored code is the band key (0-5), not an age in years.
        ageOptions.put(0, "不限");
        ageOptions.put(1, "18-25岁");
        ageOptions.put(2, "26-35岁");
        ageOptions.put(3, "36-45岁");
        ageOptions.put(4, "46-55岁");
        ageOptions.put(5, "55岁以上");

        heightOptions.put(0, "不限");
        heightOptions.put(1, "160cm以下");
        heightOptions.put(2, "161-165cm");
        heightOptions.put(3, "166-170cm");
        heightOptions.put(4, "170以上");

        educationOptions.put(0, "不限");
        educationOptions.put(1, "高中,中专及以上");
        educationOptions.put(2, "大专及以上");
        educationOptions.put(3, "本科及以上");
        educationOptions.put(0, "不限");

        incomeOptions.put(0, "不限");
        incomeOptions.put(1, "2000元以上");
        incomeOptions.put(2, "5000元以上");
        incomeOptions.put(3, "10000元以上");

        // Province codes are two-digit integers and are not contiguous: 15 jumps to 21, 54 jumps
        // to 61. Callers must store the code itself, not a position in the picker array.
        provinceNames.put(11, "北京市");
        provinceNames.put(12, "天津市");
        provinceNames.put(13, "河北省");
        provinceNames.put(14, "山西省");
        provinceNames.put(15, "内蒙古");
        provinceNames.put(21, "辽宁省");
        provinceNames.put(22, "吉林省");
        provinceNames.put(23, "黑龙江省");
        provinceNames.put(31, "上海市");
        provinceNames.put(32, "江苏省");
        provinceNames.put(33, "浙江省");
        provinceNames.put(34, "安徽省");
        provinceNames.put(35, "福建省");
        provinceNames.put(36, "江西省");
        provinceNames.put(37, "山东省");
        provinceNames.put(41, "河南省");
        provinceNames.put(42, "湖北省");
        provinceNames.put(43, "湖南省");
        provinceNames.put(44, "广东省");
        provinceNames.put(45, "广西");
        provinceNames.put(46, "海南省");
        provinceNames.put(50, "重庆市");
        provinceNames.put(51, "四川省");
        provinceNames.put(52, "贵州省");
        provinceNames.put(53, "云南省");
        provinceNames.put(54, "西藏");
        provinceNames.put(61, "陕西省");
        provinceNames.put(62, "甘肃省");
        provinceNames.put(63, "青海省");
        provinceNames.put(64, "宁夏");
        provinceNames.put(65, "新疆");
        provinceNames.put(71, "台湾省");
        provinceNames.put(81, "香港");
        provinceNames.put(82, "澳门");

        // A city code is its province code times 100 plus a two-digit suffix, for example 1101
        // under province 11. Suffixes have gaps (1109 then 1111), so a code cannot be derived from
        // a list position.
        Map<Integer, String> cities_11 = new LinkedHashMap<Integer, String>();
        cities_11.put(1101, "东城区");
        cities_11.put(1102, "西城区");
        cities_11.put(1103, "崇文区");
        cities_11.put(1104, "宣武区");
        cities_11.put(1105, "朝阳区");
        cities_11.put(1106, "丰台区");
        cities_11.put(1107, "石景山区");
        cities_11.put(1108, "海淀区");
        cities_11.put(1109, "门头沟区");
        cities_11.put(1111, "房山区");
        cities_11.put(1112, "通州区");
        cities_11.put(1113, "顺义区");
        cities_11.put(1114, "昌平区");
        cities_11.put(1115, "大兴区");
        cities_11.put(1116, "怀柔区");
        cities_11.put(1117, "平谷区");
        cities_11.put(1128, "密云县");
        cities_11.put(1129, "延庆县");
        cityNamesByProvince.put(11, cities_11);

        Map<Integer, String> cities_12 = new LinkedHashMap<Integer, String>();
        cities_12.put(1201, "和平区");
        cities_12.put(1202, "河东区");
        cities_12.put(1203, "河西区");
        cities_12.put(1204, "南开区");
        cities_12.put(1205, "河北区");
        cities_12.put(1206, "红桥区");
        cities_12.put(1207, "塘沽区");
        cities_12.put(1208, "汉沽区");
        cities_12.put(1209, "大港区");
        cities_12.put(1210, "东丽区");
        cities_12.put(1211, "西青区");
        cities_12.put(1212, "津南区");
        cities_12.put(1213, "北辰区");
        cities_12.put(1214, "武清区");
        cities_12.put(1215, "宝坻区");
        cities_12.put(1221, "宁河县");
        cities_12.put(1223, "静海县");
        cities_12.put(1225, "蓟县");
        cityNamesByProvince.put(12, cities_12);

        Map<Integer, String> cities_13 = new LinkedHashMap<Integer, String>();
        cities_13.put(1301, "石家庄市");
        cities_13.put(1302, "唐山市");
        cities_13.put(1303, "秦皇岛市");
        cities_13.put(1304, "邯郸市");
        cities_13.put(1305, "邢台市");
        cities_13.put(1306, "保定市");
        cities_13.put(1307, "张家口市");
        cities_13.put(1308, "承德市");
        cities_13.put(1309, "沧州市");
        cities_13.put(1310, "廊坊市");
        cities_13.put(1311, "衡水市");
        cityNamesByProvince.put(13, cities_13);

        Map<Integer, String> cities_14 = new LinkedHashMap<Integer, String>();
        cities_14.put(1401, "太原市");
        cities_14.put(1402, "大同市");
        cities_14.put(1403, "阳泉市");
        cities_14.put(1404, "长治市");
        cities_14.put(1405, "晋城市");
        cities_14.put(1406, "朔州市");
        cities_14.put(1407, "晋中市");
        cities_14.put(1408, "运城市");
        cities_14.put(1409, "忻州市");
        cities_14.put(1410, "临汾市");
        cities_14.put(1411, "吕梁市");
        cityNamesByProvince.put(14, cities_14);

        Map<Integer, String> cities_15 = new LinkedHashMap<Integer, String>();
        cities_15.put(1501, "呼和浩特市");
        cities_15.put(1502, "包头市");
        cities_15.put(1503, "乌海市");
        cities_15.put(1504, "赤峰市");
        cities_15.put(1505, "通辽市");
        cities_15.put(1506, "鄂尔多斯市");
        cities_15.put(1507, "呼伦贝尔市");
        cities_15.put(1508, "巴彦淖尔市");
        cities_15.put(1509, "乌兰察布市");
        cities_15.put(1522, "兴安盟");
        cities_15.put(1525, "锡林郭勒盟");
        cities_15.put(1529, "阿拉善盟");
        cityNamesByProvince.put(15, cities_15);

        Map<Integer, String> cities_21 = new LinkedHashMap<Integer, String>();
        cities_21.put(2101, "沈阳市");
        cities_21.put(2102, "大连市");
        cities_21.put(2103, "鞍山市");
        cities_21.put(2104, "抚顺市");
        cities_21.put(2105, "本溪市");
        cities_21.put(2106, "丹东市");
        cities_21.put(2107, "锦州市");
        cities_21.put(2108, "营口市");
        cities_21.put(2109, "阜新市");
        cities_21.put(2110, "辽阳市");
        cities_21.put(2111, "盘锦市");
        cities_21.put(2112, "铁岭市");
        cities_21.put(2113, "朝阳市");
        cities_21.put(2114, "葫芦岛市");
        cityNamesByProvince.put(21, cities_21);

        Map<Integer, String> cities_22 = new LinkedHashMap<Integer, String>();
        cities_22.put(2201, "长春市");
        cities_22.put(2202, "吉林市");
        cities_22.put(2203, "四平市");
        cities_22.put(2204, "辽源市");
        cities_22.put(2205, "通化市");
        cities_22.put(2206, "白山市");
        cities_22.put(2207, "松原市");
        cities_22.put(2208, "白城市");
        cities_22.put(2224, "延边州");
        cityNamesByProvince.put(22, cities_22);

        Map<Integer, String> cities_23 = new LinkedHashMap<Integer, String>();
        cities_23.put(2301, "哈尔滨市");
        cities_23.put(2302, "齐齐哈尔市");
        cities_23.put(2303, "鸡西市");
        cities_23.put(2304, "鹤岗市");
        cities_23.put(2305, "双鸭山市");
        cities_23.put(2306, "大庆市");
        cities_23.put(2307, "伊春市");
        cities_23.put(2308, "佳木斯市");
        cities_23.put(2309, "七台河市");
        cities_23.put(2310, "牡丹江市");
        cities_23.put(2311, "黑河市");
        cities_23.put(2312, "绥化市");
        cities_23.put(2327, "大兴安岭地区");
        cityNamesByProvince.put(23, cities_23);

        Map<Integer, String> cities_31 = new LinkedHashMap<Integer, String>();
        cities_31.put(3101, "黄浦区");
        cities_31.put(3104, "徐汇区");
        cities_31.put(3105, "长宁区");
        cities_31.put(3106, "静安区");
        cities_31.put(3107, "普陀区");
        cities_31.put(3108, "闸北区");
        cities_31.put(3109, "虹口区");
        cities_31.put(3110, "杨浦区");
        cities_31.put(3112, "闵行区");
        cities_31.put(3113, "宝山区");
        cities_31.put(3114, "嘉定区");
        cities_31.put(3115, "浦东新区");
        cities_31.put(3116, "金山区");
        cities_31.put(3117, "松江区");
        cities_31.put(3118, "青浦区");
        cities_31.put(3120, "奉贤区");
        cities_31.put(3130, "崇明县");
        cityNamesByProvince.put(31, cities_31);

        Map<Integer, String> cities_32 = new LinkedHashMap<Integer, String>();
        cities_32.put(3201, "南京市");
        cities_32.put(3202, "无锡市");
        cities_32.put(3203, "徐州市");
        cities_32.put(3204, "常州市");
        cities_32.put(3205, "苏州市");
        cities_32.put(3206, "南通市");
        cities_32.put(3207, "连云港市");
        cities_32.put(3208, "淮安市");
        cities_32.put(3209, "盐城市");
        cities_32.put(3210, "扬州市");
        cities_32.put(3211, "镇江市");
        cities_32.put(3212, "泰州市");
        cities_32.put(3213, "宿迁市");
        cityNamesByProvince.put(32, cities_32);

        Map<Integer, String> cities_33 = new LinkedHashMap<Integer, String>();
        cities_33.put(3301, "杭州市");
        cities_33.put(3302, "宁波市");
        cities_33.put(3303, "温州市");
        cities_33.put(3304, "嘉兴市");
        cities_33.put(3305, "湖州市");
        cities_33.put(3306, "绍兴市");
        cities_33.put(3307, "金华市");
        cities_33.put(3308, "衢州市");
        cities_33.put(3309, "舟山市");
        cities_33.put(3310, "台州市");
        cities_33.put(3311, "丽水市");
        cityNamesByProvince.put(33, cities_33);

        Map<Integer, String> cities_34 = new LinkedHashMap<Integer, String>();
        cities_34.put(3401, "合肥市");
        cities_34.put(3402, "芜湖市");
        cities_34.put(3403, "蚌埠市");
        cities_34.put(3404, "淮南市");
        cities_34.put(3405, "马鞍山市");
        cities_34.put(3406, "淮北市");
        cities_34.put(3407, "铜陵市");
        cities_34.put(3408, "安庆市");
        cities_34.put(3410, "黄山市");
        cities_34.put(3411, "滁州市");
        cities_34.put(3412, "阜阳市");
        cities_34.put(3413, "宿州市");
        cities_34.put(3414, "巢湖市");
        cities_34.put(3415, "六安市");
        cities_34.put(3416, "亳州市");
        cities_34.put(3417, "池州市");
        cities_34.put(3418, "宣城市");
        cityNamesByProvince.put(34, cities_34);

        Map<Integer, String> cities_35 = new LinkedHashMap<Integer, String>();
        cities_35.put(3501, "福州市");
        cities_35.put(3502, "厦门市");
        cities_35.put(3503, "莆田市");
        cities_35.put(3504, "三明市");
        cities_35.put(3505, "泉州市");
        cities_35.put(3506, "漳州市");
        cities_35.put(3507, "南平市");
        cities_35.put(3508, "龙岩市");
        cities_35.put(3509, "宁德市");
        cityNamesByProvince.put(35, cities_35);

        Map<Integer, String> cities_36 = new LinkedHashMap<Integer, String>();
        cities_36.put(3601, "南昌市");
        cities_36.put(3602, "景德镇市");
        cities_36.put(3603, "萍乡市");
        cities_36.put(3604, "九江市");
        cities_36.put(3605, "新余市");
        cities_36.put(3606, "鹰潭市");
        cities_36.put(3607, "赣州市");
        cities_36.put(3608, "吉安市");
        cities_36.put(3609, "宜春市");
        cities_36.put(3610, "抚州市");
        cities_36.put(3611, "上饶市");
        cityNamesByProvince.put(36, cities_36);

        Map<Integer, String> cities_37 = new LinkedHashMap<Integer, String>();
        cities_37.put(3701, "济南市");
        cities_37.put(3702, "青岛市");
        cities_37.put(3703, "淄博市");
        cities_37.put(3704, "枣庄市");
        cities_37.put(3705, "东营市");
        cities_37.put(3706, "烟台市");
        cities_37.put(3707, "潍坊市");
        cities_37.put(3708, "济宁市");
        cities_37.put(3709, "泰安市");
        cities_37.put(3710, "威海市");
        cities_37.put(3711, "日照市");
        cities_37.put(3712, "莱芜市");
        cities_37.put(3713, "临沂市");
        cities_37.put(3714, "德州市");
        cities_37.put(3715, "聊城市");
        cities_37.put(3716, "滨州市");
        cities_37.put(3717, "菏泽市");
        cityNamesByProvince.put(37, cities_37);

        Map<Integer, String> cities_41 = new LinkedHashMap<Integer, String>();
        cities_41.put(4101, "郑州市");
        cities_41.put(4102, "开封市");
        cities_41.put(4103, "洛阳市");
        cities_41.put(4104, "平顶山市");
        cities_41.put(4105, "安阳市");
        cities_41.put(4106, "鹤壁市");
        cities_41.put(4107, "新乡市");
        cities_41.put(4108, "焦作市");
        cities_41.put(4109, "濮阳市");
        cities_41.put(4110, "许昌市");
        cities_41.put(4111, "漯河市");
        cities_41.put(4112, "三门峡市");
        cities_41.put(4113, "南阳市");
        cities_41.put(4114, "商丘市");
        cities_41.put(4115, "信阳市");
        cities_41.put(4116, "周口市");
        cities_41.put(4117, "驻马店市");
        cities_41.put(4118, "济源市");
        cityNamesByProvince.put(41, cities_41);

        Map<Integer, String> cities_42 = new LinkedHashMap<Integer, String>();
        cities_42.put(4201, "武汉市");
        cities_42.put(4202, "黄石市");
        cities_42.put(4203, "十堰市");
        cities_42.put(4205, "宜昌市");
        cities_42.put(4206, "襄阳市");
        cities_42.put(4207, "鄂州市");
        cities_42.put(4208, "荆门市");
        cities_42.put(4209, "孝感市");
        cities_42.put(4210, "荆州市");
        cities_42.put(4211, "黄冈市");
        cities_42.put(4212, "咸宁市");
        cities_42.put(4213, "随州市");
        cities_42.put(4228, "恩施州");
        cities_42.put(4229, "仙桃市");
        cities_42.put(4230, "潜江市");
        cities_42.put(4231, "天门市");
        cities_42.put(4232, "神农架");
        cities_42.put(4233, "江汉油田");
        cityNamesByProvince.put(42, cities_42);

        Map<Integer, String> cities_43 = new LinkedHashMap<Integer, String>();
        cities_43.put(4301, "长沙市");
        cities_43.put(4302, "株洲市");
        cities_43.put(4303, "湘潭市");
        cities_43.put(4304, "衡阳市");
        cities_43.put(4305, "邵阳市");
        cities_43.put(4306, "岳阳市");
        cities_43.put(4307, "常德市");
        cities_43.put(4308, "张家界市");
        cities_43.put(4309, "益阳市");
        cities_43.put(4310, "郴州市");
        cities_43.put(4311, "永州市");
        cities_43.put(4312, "怀化市");
        cities_43.put(4313, "娄底市");
        cities_43.put(4331, "湘西");
        cityNamesByProvince.put(43, cities_43);

        Map<Integer, String> cities_44 = new LinkedHashMap<Integer, String>();
        cities_44.put(4401, "广州市");
        cities_44.put(4402, "韶关市");
        cities_44.put(4403, "深圳市");
        cities_44.put(4404, "珠海市");
        cities_44.put(4405, "汕头市");
        cities_44.put(4406, "佛山市");
        cities_44.put(4407, "江门市");
        cities_44.put(4408, "湛江市");
        cities_44.put(4409, "茂名市");
        cities_44.put(4412, "肇庆市");
        cities_44.put(4413, "惠州市");
        cities_44.put(4414, "梅州市");
        cities_44.put(4415, "汕尾市");
        cities_44.put(4416, "河源市");
        cities_44.put(4417, "阳江市");
        cities_44.put(4418, "清远市");
        cities_44.put(4419, "东莞市");
        cities_44.put(4420, "中山市");
        cities_44.put(4451, "潮州市");
        cities_44.put(4452, "揭阳市");
        cities_44.put(4453, "云浮市");
        cityNamesByProvince.put(44, cities_44);

        Map<Integer, String> cities_45 = new LinkedHashMap<Integer, String>();
        cities_45.put(4501, "南宁市");
        cities_45.put(4502, "柳州市");
        cities_45.put(4503, "桂林市");
        cities_45.put(4504, "梧州市");
        cities_45.put(4505, "北海市");
        cities_45.put(4506, "防城港市");
        cities_45.put(4507, "钦州市");
        cities_45.put(4508, "贵港市");
        cities_45.put(4509, "玉林市");
        cities_45.put(4510, "百色市");
        cities_45.put(4511, "贺州市");
        cities_45.put(4512, "河池市");
        cities_45.put(4513, "来宾市");
        cities_45.put(4514, "崇左市");
        cityNamesByProvince.put(45, cities_45);

        Map<Integer, String> cities_46 = new LinkedHashMap<Integer, String>();
        cities_46.put(4601, "海口市");
        cities_46.put(4602, "三亚市");
        cities_46.put(4603, "五指山市");
        cities_46.put(4604, "琼海市");
        cities_46.put(4605, "儋州市");
        cities_46.put(4607, "文昌市");
        cities_46.put(4608, "万宁市");
        cities_46.put(4609, "东方市");
        cities_46.put(4623, "定安县");
        cities_46.put(4624, "屯昌县");
        cities_46.put(4625, "澄迈县");
        cities_46.put(4626, "临高县");
        cities_46.put(4627, "白沙");
        cities_46.put(4628, "昌江");
        cities_46.put(4629, "乐东");
        cities_46.put(4630, "陵水");
        cities_46.put(4631, "保亭");
        cities_46.put(4632, "琼中");
        cities_46.put(4690, "洋浦经济开发区");
        cityNamesByProvince.put(46, cities_46);

        Map<Integer, String> cities_50 = new LinkedHashMap<Integer, String>();
        cities_50.put(5001, "万州区");
        cities_50.put(5002, "涪陵区");
        cities_50.put(5003, "渝中区");
        cities_50.put(5004, "大渡口区");
        cities_50.put(5005, "江北区");
        cities_50.put(5006, "沙坪坝区");
        cities_50.put(5007, "九龙坡区");
        cities_50.put(5008, "南岸区");
        cities_50.put(5009, "北碚区");
        cities_50.put(5010, "万盛区");
        cities_50.put(5011, "双桥区");
        cities_50.put(5012, "渝北区");
        cities_50.put(5013, "巴南区");
        cities_50.put(5014, "黔江区");
        cities_50.put(5015, "长寿区");
        cities_50.put(5016, "江津区");
        cities_50.put(5017, "合川区");
        cities_50.put(5019, "南川区");
        cities_50.put(5022, "綦江县");
        cities_50.put(5023, "潼南县");
        cities_50.put(5024, "铜梁县");
        cities_50.put(5025, "大足县");
        cities_50.put(5026, "荣昌县");
        cities_50.put(5027, "璧山县");
        cities_50.put(5028, "梁平县");
        cities_50.put(5029, "城口县");
        cities_50.put(5030, "丰都县");
        cities_50.put(5031, "垫江县");
        cities_50.put(5032, "武隆县");
        cities_50.put(5033, "忠县");
        cities_50.put(5034, "开县");
        cities_50.put(5035, "云阳县");
        cities_50.put(5036, "奉节县");
        cities_50.put(5037, "巫山县");
        cities_50.put(5038, "巫溪县");
        cities_50.put(5040, "石柱土家族自治县");
        cities_50.put(5041, "秀山土家族苗族自治县");
        cities_50.put(5042, "酉阳土家族苗族自治县");
        cities_50.put(5043, "彭水苗族土家族自治县");
        cities_50.put(5083, "永川区");
        cities_50.put(5084, "北部新区");
        cityNamesByProvince.put(50, cities_50);

        Map<Integer, String> cities_51 = new LinkedHashMap<Integer, String>();
        cities_51.put(5101, "成都市");
        cities_51.put(5103, "自贡市");
        cities_51.put(5104, "攀枝花市");
        cities_51.put(5105, "泸州市");
        cities_51.put(5106, "德阳市");
        cities_51.put(5107, "绵阳市");
        cities_51.put(5108, "广元市");
        cities_51.put(5109, "遂宁市");
        cities_51.put(5110, "内江市");
        cities_51.put(5111, "乐山市");
        cities_51.put(5113, "南充市");
        cities_51.put(5114, "眉山市");
        cities_51.put(5115, "宜宾市");
        cities_51.put(5116, "广安市");
        cities_51.put(5117, "达州市");
        cities_51.put(5118, "雅安市");
        cities_51.put(5119, "巴中市");
        cities_51.put(5120, "资阳市");
        cities_51.put(5132, "阿坝州");
        cities_51.put(5133, "甘孜");
        cities_51.put(5134, "凉山");
        cityNamesByProvince.put(51, cities_51);

        Map<Integer, String> cities_52 = new LinkedHashMap<Integer, String>();
        cities_52.put(5201, "贵阳市");
        cities_52.put(5202, "六盘水市");
        cities_52.put(5203, "遵义市");
        cities_52.put(5204, "安顺市");
        cities_52.put(5205, "毕节市");
        cities_52.put(5206, "铜仁市");
        cities_52.put(5223, "黔西南");
        cities_52.put(5226, "黔东南");
        cities_52.put(5227, "黔南布");
        cityNamesByProvince.put(52, cities_52);

        Map<Integer, String> cities_53 = new LinkedHashMap<Integer, String>();
        cities_53.put(5301, "昆明市");
        cities_53.put(5303, "曲靖市");
        cities_53.put(5304, "玉溪市");
        cities_53.put(5305, "保山市");
        cities_53.put(5306, "昭通市");
        cities_53.put(5307, "丽江市");
        cities_53.put(5308, "普洱市");
        cities_53.put(5309, "临沧市");
        cities_53.put(5323, "楚雄");
        cities_53.put(5325, "红河");
        cities_53.put(5326, "文山");
        cities_53.put(5328, "西双版纳");
        cities_53.put(5329, "大理");
        cities_53.put(5331, "德宏");
        cities_53.put(5333, "怒江");
        cities_53.put(5334, "迪庆");
        cityNamesByProvince.put(53, cities_53);

        Map<Integer, String> cities_54 = new LinkedHashMap<Integer, String>();
        cities_54.put(5401, "拉萨市");
        cities_54.put(5421, "昌都地区");
        cities_54.put(5422, "山南地区");
        cities_54.put(5423, "日喀则地区");
        cities_54.put(5424, "那曲地区");
        cities_54.put(5425, "阿里地区");
        cities_54.put(5426, "林芝地区");
        cityNamesByProvince.put(54, cities_54);

        Map<Integer, String> cities_61 = new LinkedHashMap<Integer, String>();
        cities_61.put(6101, "西安市");
        cities_61.put(6102, "铜川市");
        cities_61.put(6103, "宝鸡市");
        cities_61.put(6104, "咸阳市");
        cities_61.put(6105, "渭南市");
        cities_61.put(6106, "延安市");
        cities_61.put(6107, "汉中市");
        cities_61.put(6108, "榆林市");
        cities_61.put(6109, "安康市");
        cities_61.put(6110, "商洛市");
        cities_61.put(6151, "杨凌示范区");
        cityNamesByProvince.put(61, cities_61);

        Map<Integer, String> cities_62 = new LinkedHashMap<Integer, String>();
        cities_62.put(6201, "兰州市");
        cities_62.put(6202, "嘉峪关市");
        cities_62.put(6203, "金昌市");
        cities_62.put(6204, "白银市");
        cities_62.put(6205, "天水市");
        cities_62.put(6206, "武威市");
        cities_62.put(6207, "张掖市");
        cities_62.put(6208, "平凉市");
        cities_62.put(6209, "酒泉市");
        cities_62.put(6210, "庆阳市");
        cities_62.put(6211, "定西市");
        cities_62.put(6212, "陇南市");
        cities_62.put(6229, "临夏");
        cities_62.put(6230, "甘南");
        cityNamesByProvince.put(62, cities_62);

        Map<Integer, String> cities_63 = new LinkedHashMap<Integer, String>();
        cities_63.put(6301, "西宁市");
        cities_63.put(6321, "海东地区");
        cities_63.put(6322, "海北");
        cities_63.put(6323, "黄南");
        cities_63.put(6325, "海南");
        cities_63.put(6326, "果洛");
        cities_63.put(6327, "玉树");
        cities_63.put(6328, "海西");
        cityNamesByProvince.put(63, cities_63);

        Map<Integer, String> cities_64 = new LinkedHashMap<Integer, String>();
        cities_64.put(6401, "银川市");
        cities_64.put(6402, "石嘴山市");
        cities_64.put(6403, "吴忠市");
        cities_64.put(6404, "固原市");
        cities_64.put(6405, "中卫市");
        cityNamesByProvince.put(64, cities_64);

        Map<Integer, String> cities_65 = new LinkedHashMap<Integer, String>();
        cities_65.put(6501, "乌鲁木齐市");
        cities_65.put(6502, "克拉玛依市");
        cities_65.put(6521, "吐鲁番地区");
        cities_65.put(6522, "哈密地区");
        cities_65.put(6523, "昌吉");
        cities_65.put(6527, "博尔塔拉");
        cities_65.put(6528, "巴音郭楞");
        cities_65.put(6529, "阿克苏地区");
        cities_65.put(6530, "克孜勒");
        cities_65.put(6531, "喀什地区");
        cities_65.put(6532, "和田地区");
        cities_65.put(6540, "伊犁");
        cities_65.put(6542, "塔城地区");
        cities_65.put(6543, "阿勒泰地区");
        cities_65.put(6590, "自治区直辖县级行政单位");
        cityNamesByProvince.put(65, cities_65);

        Map<Integer, String> cities_71 = new LinkedHashMap<Integer, String>();
        cities_71.put(7101, "台北市");
        cities_71.put(7102, "高雄市");
        cities_71.put(7103, "基隆市");
        cities_71.put(7104, "台中市");
        cities_71.put(7105, "台南市");
        cities_71.put(7106, "新竹市");
        cities_71.put(7107, "嘉义市");
        cities_71.put(7108, "台北县");
        cities_71.put(7109, "宜兰县");
        cities_71.put(7110, "新竹县");
        cities_71.put(7111, "桃园县");
        cities_71.put(7112, "苗栗县");
        cities_71.put(7113, "台中县");
        cities_71.put(7114, "彰化县");
        cities_71.put(7115, "南投县");
        cities_71.put(7116, "嘉义县");
        cities_71.put(7117, "云林县");
        cities_71.put(7118, "台南县");
        cities_71.put(7119, "高雄县");
        cities_71.put(7120, "屏东县");
        cities_71.put(7121, "台东县");
        cities_71.put(7122, "花莲县");
        cities_71.put(7123, "澎湖县");
        cityNamesByProvince.put(71, cities_71);

        Map<Integer, String> cities_81 = new LinkedHashMap<Integer, String>();
        cities_81.put(8101, "中西区");
        cities_81.put(8102, "东区");
        cities_81.put(8103, "九龙城区");
        cities_81.put(8104, "观塘区");
        cities_81.put(8105, "南区");
        cities_81.put(8106, "深水区");
        cities_81.put(8107, "湾仔区");
        cities_81.put(8108, "黄大仙区");
        cities_81.put(8109, "油尖旺区");
        cities_81.put(8110, "离岛区");
        cities_81.put(8111, "葵青区");
        cities_81.put(8112, "北区");
        cities_81.put(8113, "西贡区");
        cities_81.put(8114, "沙田区");
        cities_81.put(8115, "屯门区");
        cities_81.put(8116, "大埔区");
        cities_81.put(8117, "荃湾区");
        cities_81.put(8118, "元朗区");
        cityNamesByProvince.put(81, cities_81);

        Map<Integer, String> cities_82 = new LinkedHashMap<Integer, String>();
        cities_82.put(8201, "花地玛堂区");
        cities_82.put(8202, "圣安多尼堂区");
        cities_82.put(8203, "大堂区");
        cities_82.put(8204, "望德堂区");
        cities_82.put(8205, "风顺堂区");
        cities_82.put(8206, "嘉模堂区");
        cities_82.put(8207, "圣方济各堂区");
        cityNamesByProvince.put(82, cities_82);
    }

    /**
     * Resolves a picked image Uri to a filesystem path. It first asks the content resolver for the
     * DATA column; if no cursor comes back, it treats the Uri's path as a plain file path. On
     * every failure it shows the cant_find_pictures toast and returns null, so callers only need a
     * null check.
     */
    public static String getPicturePath(Context context, Uri uri) {
        String ret = context.getString(R.string.cant_find_pictures);
        String picturePath = null;
        Cursor cursor = null;
        try {
            // Any exception from the query, such as a provider refusing the Uri, is swallowed and
            // leaves cursor null, which sends control to the plain-file branch below.
            cursor = context.getContentResolver().query(uri, null, null, null, null);
        } catch (Exception e) {
        }
        if (cursor != null) {
            // getColumnIndex returns -1 when the provider has no DATA column. That case and an
            // empty cursor both leave picturePath null and end in the toast below.
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            if (cursor.moveToFirst() && columnIndex >= 0) {
                picturePath = cursor.getString(columnIndex);
            }
            cursor.close();

            // A row can exist with an empty DATA value, so emptiness is checked after the cursor
            // is closed, not only the moveToFirst result.
            boolean isNULL = StringUtils.isNullOrEmpty(picturePath);
            if (isNULL) {
                picturePath = null;
                UiUtils.showToast(context, ret);
                return null;
            }
        } else {
            // Used for Uris such as file Uris, where no provider answers the query; uri.getPath()
            // is taken literally as a local path.
            File file = new File(uri.getPath());

            if (!file.exists()) {
                picturePath = null;
                UiUtils.showToast(context, ret);
                return null;
            } else {
                picturePath = file.getAbsolutePath();
            }
        }
        return picturePath;
    }

    /**
     * Maps a URL to a file in the app cache directory named after its last path segment. For
     * example, "a/b/c.png" becomes cacheDir + "/c.png". Anything after the last slash, including a
     * query string, stays in the name, and two URLs with the same last segment share one file. A
     * null url throws NullPointerException.
     */
    public static String getCacheFilePath(String url) {
        if (url.contains("/")) {
            return StorageManager.getInstance().getCacheDir().getAbsolutePath() + "/" +
                    url.substring(url.lastIndexOf("/") + 1);
        } else {
            return StorageManager.getInstance().getCacheDir().getAbsolutePath() + "/" + url;
        }
    }

    /**
     * Returns total distinct elements of source in random draw order by rejection sampling. It
     * keeps drawing indices and skips ones already in holder. When source has total or fewer
     * elements it returns source itself, not a copy or a shuffle.
     */
    public static List pickRandomItems(List source, int total) {
        Map<Integer, Boolean> holder = new HashMap<Integer, Boolean>();
        List ret = new ArrayList();

        if (source.size() > total) {
            while (holder.size() < total) {
                // Math.random() is in [0,1), so the index is always within 0..size-1. Repeated
                // indices are rejected, which makes the loop slower as total nears size but never
                // endless, because size > total here.
                int key = (int) (Math.random() * source.size());
                if (!holder.containsKey(key)) {
                    holder.put(key, true);
                    ret.add(source.get(key));
                }
            }
            return ret;
        }

        // The same list instance is returned, so a caller that modifies the result also modifies
        // source.
        return source;
    }

    /**
     * Supplies a province/city code pair to the callback, always through onSuccess. The callback
     * gets the session's stored pair when both codes are positive, the pair derived from a fresh
     * location fix, or {-1, -1} when the fix fails. Callers must check for -1 rather than relying
     * on an error path.
     */
    public static void requestLocation(final Activity activity, final SuccessCallback callback) {
        final UserSession userSession = UserSession.getInstance();
        int[] pcCode = userSession.getPcCode();
        int pCode = pcCode[0];
        int cCode = pcCode[1];
        // With a cached pair the callback runs synchronously on the calling thread and no dialog
        // or location request is made.
        if (pCode > 0 && cCode > 0) {
            if (callback != null) {
                callback.onSuccess(pcCode);
            }
        } else {
            // The progress dialog is shown before the request and is dismissed only in the finally
            // block of the location callback, so it stays up until a fix or a failure arrives.
            final CustomProgressDialog dialog = CustomProgressDialog.showDialog(activity,
                    activity.getResources().getString(R.string.loading_text));

            // The listener implements both the platform Location overload and the AMapLocation
            // overload. Only the AMapLocation overload acts; the platform-style methods are empty.
            KuaiYueAiApplication.getInstance().requestLocationData(new com.amap.api.location.AMapLocationListener() {

                @Override
                public void onLocationChanged(Location location) {
                    // ignore
                }

                @Override
                public void onProviderDisabled(String provider) {
                    // ignore
                }

                @Override
                public void onProviderEnabled(String provider) {
                    // ignore
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    // ignore
                }

                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    try {
                        // A fix counts as successful only if an exception object is present and
                        // its error code is 0. A location without an exception object is handled
                        // like a failure and yields {-1, -1}.
                        if (amapLocation != null && amapLocation.getAMapException() != null &&
                                amapLocation.getAMapException().getErrorCode() == 0) {
                            double locLatitude = amapLocation.getLatitude();
                            double locLongitude = amapLocation.getLongitude();
                            String locStr = amapLocation.getAddress();

                            StringBuilder sb = new StringBuilder();
                            sb.append("您当前的地理位置信息[ ");
                            sb.append("纬度: ");
                            sb.append(locLatitude);
                            sb.append(" 经度: ");
                            sb.append(locLongitude);
                            sb.append(" 地址: ");
                            sb.append(locStr);
                            sb.append(" ]");

                            final UserSession us = UserSession.getInstance();
                            us.setLastLocation(locLatitude, locLongitude, locStr);
                            us.setCity(amapLocation.getCity());
                            us.setProvince(amapLocation.getProvince());
                            // The codes are derived from the reverse-geocoded province and city
                            // names and then read back from the session, so the callback receives
                            // whatever setPcCodeByName stored.
                            us.setPcCodeByName(amapLocation.getProvince(), amapLocation.getCity());

                            int[] pcCode = UserSession.getInstance().getPcCode();
                            if (callback != null) {
                                callback.onSuccess(pcCode);
                            }

                        } else {
                            // Failure is still reported through onSuccess with negative codes.
                            // This stops the requestLocation shortcut from treating the pair as
                            // cached next time, since it needs both codes above 0.
                            int[] pcCode = new int[]{-1, -1};
                            if (callback != null) {
                                callback.onSuccess(pcCode);
                            }
                        }
                    } finally {
                        // Dismissing in finally closes the dialog even if the callback or a
                        // session setter throws. The exception itself still propagates to the
                        // location client.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            });

        }
    }

    /**
     * Sends the push client id together with the logged-in user id to the server as a
     * fire-and-forget call. It does nothing when either id is null or empty. The response, network
     * errors and JSON exceptions are all ignored, so the caller gets no signal of success.
     */
    public static void sendClientId(Context context, String cid) {
        try {
            final UserSession session = UserSession.getInstance();

            String uid = session.getUserId();
            if (StringUtils.isNullOrEmpty(uid) || StringUtils.isNullOrEmpty(cid)) {
                return;
            }

            JSONObject params = new JSONObject();
            params.put("mid", uid);
            params.put("weid", 10);
            params.put("cid", cid);

            // The request is asynchronous and this method returns before it completes. Nothing
            // here retries, so a failed send is only repeated if the caller invokes this again.
            ApiClient.getInstance(context).clientid(params, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        if (response != null) {
                            response.getInt("r");
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // ignore
                }
            });
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * 检查会员身份
     *
     * @param context
     * @param callback
     */
    public static void checkMobileAuth(final Context context, final FragmentManager fragmentManager,
                                       final SuccessCallback callback) {
        // The user id is sent without an emptiness check, so the request goes out even when no
        // user is logged in.
        String uid = UserSession.getInstance().getUserId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("mid", uid);
        params.put("op", "checkmember");

        // The steps run in order: the user must have an avatar, then a mobile auth flag above 0,
        // and only then does the callback run. Each unmet step shows its own dialog and stops
        // there, so the callback fires only when both checks pass.
        ApiClient.getInstance(context).love(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    boolean isInvalid = StringUtils.isNullOrEmpty(response);
                    if (isInvalid) {
                        return;
                    }

                    JSONObject json = new JSONObject(response);
                    // Any reply without r == 0 is ignored without feedback. A missing avatar,
                    // mobile_auth or card_auth key throws JSONException, which the catch below
                    // swallows, so the user sees nothing in that case either.
                    if (json.has("r") && json.getInt("r") == 0) {
                        String avatar = json.getString("avatar");
                        int mobile_auth = json.getInt("mobile_auth");
                        int card_auth = json.getInt("card_auth");
                        // The avatar check comes first, so a user lacking both an avatar and
                        // mobile auth is shown only the upload prompt.
                        if (StringUtils.isNullOrEmpty(avatar)) {
                            AreaUtils.showUploadFaceDialog(context, fragmentManager);
                        } else {
                            if (mobile_auth <= 0) {
                                AreaUtils.showMobileAuthDialog(context, fragmentManager);
                            } else {
                                if (callback != null) {
                                    // The callback receives null, since this check produces no
                                    // data beyond passing.
                                    callback.onSuccess(null);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // ignore
            }
        });
    }

    /**
     * 显示上传头像文件提示
     *
     * @param context
     */
    public static void showUploadFaceDialog(final Context context, final FragmentManager fragmentManager) {
        // Shows a confirm dialog that, when accepted, sends the user to MainActivity's own-space
        // view with a marker extra asking it to prompt for an avatar upload.
        String title = context.getString(R.string.str_tips_title);
        String msg = context.getString(R.string.str_upload_face_tips);
        String confirm = context.getString(R.string.str_upload_face_confirm);

        AlertDialogFragment.showDialog(title, msg, confirm, fragmentManager,
                new AlertDialogFragment.AlertDialogListener() {
                    @Override
                    public void onConfirm() {
                        Intent i = new Intent(context, MainActivity.class);
                        i.setAction("view_myspace");
                        i.putExtra("action", "upload_user_face_tips");
                        // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context
                        // such as the application context that checkMobileAuth may pass in.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                });
    }

    /**
     * 显示购买手机认证提示
     *
     * @param context
     */
    public static void showMobileAuthDialog(final Context context, final FragmentManager fragmentManager) {
        // Shows a confirm dialog that opens BuyServiceActivity on the mobile-verification offer
        // when accepted.
        String title = context.getString(R.string.str_tips_title);
        String msg = context.getString(R.string.str_mobile_auth_tips);
        String confirm = context.getString(R.string.str_auth_confirm);

        AlertDialogFragment.showDialog(title, msg, confirm, fragmentManager, new AlertDialogFragment.AlertDialogListener() {
            @Override
            public void onConfirm() {
                // The "do" extra set to "mobile" selects which service BuyServiceActivity
                // presents.
                final Intent i = new Intent(context, BuyServiceActivity.class);
                i.putExtra("do", "mobile");
                context.startActivity(i);
            }
        });

    }

    /**
     * Registers the push SDK service and intent service once per session flag. Later calls return
     * early while isPushInitialized() stays true.
     */
    public static void initPush(Context context) {
        final UserSession userSession = UserSession.getInstance();
        if (userSession.isPushInitialized()) {
            return;
        }

        // The push service class is registered before the intent service class that receives its
        // messages, and the session flag is set only after both calls return without throwing.
        PushManager.getInstance().initialize(context, GeTuiPushService.class);
        PushManager.getInstance().registerPushIntentService(context, GeTuiIntentService.class);

        userSession.setPushInitialized();
    }

    /**
     * Makes sure the video plugin is installed, then starts its StartService with the user id as
     * the "mid" extra, behind a progress dialog. The dialog is closed whether or not the service
     * was found, because installPlugin always calls back.
     */
    public static void startVideoServiceWithProgress(final Activity activity, final String uuid) {
        final CustomProgressDialog dialog = CustomProgressDialog.showDialog(activity,
                activity.getResources().getString(R.string.loading_text));

        final String pluginId = "com.quasavex.plugin.video";
        final String apkName = "vp.apk";

        // installPlugin may call back synchronously (already installed or APK on disk) or later
        // from a download. In both cases the descriptor is looked up fresh here, and a null
        // descriptor means the install failed.
        installPlugin(pluginId, apkName, new SuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                PluginDescriptor pd = PluginManagerHelper.getPluginDescriptorByPluginId(pluginId);
                if (pd != null) {
                    Map serviceNames = pd.getServices();
                    if (serviceNames != null && !serviceNames.isEmpty()) {
                        for (Object name : serviceNames.keySet()) {
                            String serviceName = (String) name;
                            // The service is matched by its fully qualified class name among the
                            // plugin's declared services. If the plugin does not declare it,
                            // nothing starts and no error is shown.
                            if ("com.quasavex.plugin.video.StartService".equals(serviceName)) {
                                Intent i = new Intent();
                                i.setClassName(activity, serviceName);
                                i.putExtra("mid", uuid);
                                activity.startService(i);

                                UserSession userSession = UserSession.getInstance();
                                // The session is marked as having started the video service only
                                // when startService was actually called.
                                userSession.setVideoServiceStarted();

                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                break;
                            }
                        }
                    }
                }

                // This second dismiss covers the not-found paths. After a successful start the
                // isShowing check turns it into a no-op.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Same flow as startVideoServiceWithProgress but with no dialog. It suits background starts
     * where a missing plugin should fail silently.
     */
    public static void startVideoService(final Activity activity, final String uuid) {
        final String pluginId = "com.quasavex.plugin.video";
        final String apkName = "vp.apk";

        // The callback always arrives even when install or download fails, so the descriptor null
        // check is the only failure test.
        installPlugin(pluginId, apkName, new SuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                PluginDescriptor pd = PluginManagerHelper.getPluginDescriptorByPluginId(pluginId);
                if (pd != null) {
                    Map serviceNames = pd.getServices();
                    if (serviceNames != null && !serviceNames.isEmpty()) {
                        for (Object name : serviceNames.keySet()) {
                            String serviceName = (String) name;
                            if ("com.quasavex.plugin.video.StartService".equals(serviceName)) {
                                Intent i = new Intent();
                                i.setClassName(activity, serviceName);
                                i.putExtra("mid", uuid);
                                activity.startService(i);

                                UserSession userSession = UserSession.getInstance();
                                userSession.setVideoServiceStarted();
                                break;
                            }
                        }

                    }
                }

            }
        });
    }

    /**
     * 打开用户详情
     *
     * @param context
     * @param uuid
     * @param isHot
     */
    public static void openUserDetail(Context context, String uuid, boolean isHot) {
        // Opens the user detail screen for uuid. Only the "id" extra is passed to
        // UserDetailActivity.
        Intent i = new Intent(context, UserDetailActivity.class);
        i.putExtra("id", uuid);
        context.startActivity(i);
    }

    /**
     * Shows the take-photo / choose-local dialog for an Activity or a BaseFragment host. It does
     * nothing for any other object or for a fragment that is not attached to an activity.
     */
    public static void showAvatarPicker(final Object object, final String filePath, final boolean isAvatarPicker) {
        final Activity activity;
        // The original object, not the resolved activity, is handed on to openCamera/openPicker.
        // This keeps onActivityResult going to the fragment when a fragment asked.
        if (Activity.class.isInstance(object)) {
            activity = (Activity) object;
        } else if (BaseFragment.class.isInstance(object)) {
            activity = ((BaseFragment) object).getActivity();
        } else {
            activity = null;
        }

        if (activity != null) {
            // The listeners capture this dialog instance and dismiss it before launching, so the
            // dialog is gone when the camera or picker returns.
            final UploadPhotoDialog dialog = new UploadPhotoDialog(activity);
            dialog.setOnTakePictureListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                // Nothing
                            }

                            // Request codes: avatar capture is 1 and general photo capture is 3.
                            // The host's onActivityResult must use the same numbers to tell the
                            // results apart.
                            if (isAvatarPicker) {
                                openCamera(object, 1, filePath);
                            } else {
                                openCamera(object, 3, filePath);
                            }
                        }
                    }

            );
            dialog.setOnLocalPictureListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                // Nothing
                            }

                            // Local-picker request codes are 2 for avatar and 4 otherwise, paired
                            // with the camera codes above.
                            if (isAvatarPicker) {
                                openPicker(object, 2);
                            } else {
                                openPicker(object, 4);
                            }

                        }

                    });
            dialog.show();
        }
    }

    /**
     * Activity-only variant keyed by a caller request value. REQUEST 10001, 10002 and 10003 map to
     * camera codes 5, 7, 9 and picker codes 6, 8, 10. Any other positive value still shows the
     * dialog, but a tap only dismisses it.
     */
    public static void showPhotoPicker(final Activity activity, final String filePath, final int REQUEST) {
        // Zero or negative REQUEST values and a null activity show nothing.
        if (activity != null && REQUEST > 0) {
            final UploadPhotoDialog dialog = new UploadPhotoDialog(activity);
            dialog.setOnTakePictureListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                // Nothing
                            }

                            // For example, REQUEST 10002 with "take picture" launches the camera
                            // with request code 7, which the activity's onActivityResult must
                            // recognise.
                            if (10001 == REQUEST) {
                                openCamera(activity, 5, filePath);
                            } else if (10002 == REQUEST) {
                                openCamera(activity, 7, filePath);
                            } else if (10003 == REQUEST) {
                                openCamera(activity, 9, filePath);
                            }
                        }
                    }

            );
            dialog.setOnLocalPictureListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                // Nothing
                            }

                            // The picker codes are each one above the camera code for the same
                            // REQUEST, so the pairs are 5/6, 7/8 and 9/10.
                            if (10001 == REQUEST) {
                                openPicker(activity, 6);
                            } else if (10002 == REQUEST) {
                                openPicker(activity, 8);
                            } else if (10003 == REQUEST) {
                                openPicker(activity, 10);
                            }

                        }

                    });
            dialog.show();
        }
    }

    /**
     * Launches the system image picker for result from the host object, so the result reaches that
     * Activity or fragment with the given request code.
     */
    private static void openPicker(final Object object, final int REQUEST) {
        final Activity activity;
        if (Activity.class.isInstance(object)) {
            activity = (Activity) object;
        } else if (BaseFragment.class.isInstance(object)) {
            activity = ((BaseFragment) object).getActivity();
        } else {
            activity = null;
        }

        if (activity != null) {
            try {
                Intent intent;
                if (Build.VERSION. SDK_INT < Build.VERSION_CODES.KITKAT) {
                    intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                } else {
                    intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                }
                // The fragment's own startActivityForResult routes the result back to the fragment
                // rather than to its activity.
                if (Activity.class.isInstance(object)) {
                    ((Activity) object).startActivityForResult(intent, REQUEST);
                } else if (BaseFragment.class.isInstance(object)) {
                    ((BaseFragment) object).startActivityForResult(intent, REQUEST);
                }
            } catch (Exception e) {
                // Any exception, for example no app handling the intent, becomes a generic error
                // toast.
                UiUtils.showToast(activity, R.string.str_intent_err);
            }
        }
    }

    /**
     * Launches the camera so that it writes the full image to filePath. The host reads the file at
     * that path in onActivityResult instead of using the returned intent data.
     */
    private static void openCamera(final Object object, final int REQUEST, String filePath) {
        final Context context;
        if (Activity.class.isInstance(object)) {
            context = (Activity) object;
        } else if (BaseFragment.class.isInstance(object)) {
            context = ((BaseFragment) object).getActivity();
        } else {
            context = null;
        }

        if (context != null) {
            try {
                // Without mounted external storage the camera is not launched and a toast explains
                // why.
                boolean exists = DateUtils.isSdCardMounted();
                if (!exists) {
                    UiUtils.showToast(context, context.getString(R.string.sd_card_does_not_exist));
                    return;
                }

                // The parent directories are created so the camera app can write the output file.
                // A path with no parent makes getParentFile() return null, and the resulting
                // exception ends in the error toast.
                File file = new File(filePath);
                File cacheDir = file.getParentFile();
                cacheDir.mkdirs();

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT with a file Uri tells the capture app where to save the picture, so
                // filePath must be writable by that app.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

                if (Activity.class.isInstance(object)) {
                    ((Activity) object).startActivityForResult(intent, REQUEST);
                } else if (BaseFragment.class.isInstance(object)) {
                    ((BaseFragment) object).startActivityForResult(intent, REQUEST);
                }
            } catch (Exception e) {
                UiUtils.showToast(context, R.string.str_intent_err);
            }
        }
    }

    /**
     * Sends an interactive reply in two steps. MatchApi.handleMessage first validates the params
     * synchronously on the calling thread. Only when it returns r 0 and status 20010 are the same
     * params posted through the chat API, asynchronously. The chat reply is parsed but not acted
     * on.
     */
    public static void sendReplyMessage(String content, int kind, String toId, String matchapp_id, Activity activity) {

        // Empty content or an empty target id sends nothing. A null matchapp_id is not checked and
        // is placed in the params as is.
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(toId)) {
            // 送出互动消息
            Map<String, String> params = new HashMap<String, String>();
            params.put("mid", matchapp_id);
            params.put("op", "ans2");
            params.put("id", toId);
            params.put("str", content);
            params.put("type", String.valueOf(kind));

            try {
                // This call runs on the caller's thread, so the caller decides which thread it
                // blocks.
                JSONObject json = MatchApi.handleMessage(params);
                if (json != null && json.has("r") && json.has("status")) {
                    int r = json.getInt("r");
                    int status = json.getInt("status");

                    // A missing "time" key throws here and the catch below drops the message
                    // without feedback.
                    if (0 == r && 20010 == status) {
                        long serverTime = json.getLong("time");

                        // 送出消息
                        ApiClient.getInstance(activity).chat(params, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    boolean isInvalid = StringUtils.isNullOrEmpty(response);
                                    if (!isInvalid) {
                                        JSONObject json = new JSONObject(response);
                                        if (json.has("r")) {
                                            json.getInt("r");
                                        }
                                    }
                                } catch (Exception e) {
                                    // ignore
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // ignore
                            }
                        });
                    } else if (-1 == r && 20009 == status) {
                        // The r -1 / status 20009 pair shows the server-supplied msg text. Other
                        // combinations are silently ignored.
                        UiUtils.showToast(activity, json.getString("msg"));
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Same two-step send as sendReplyMessage, plus a gate on the local user's sex value before the
     * chat post.
     */
    public static void sendPaidReply(String content, int kind, String toId, String matchapp_id, Activity activity) {
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(toId)) {
            // 送出互动消息
            Map<String, String> params = new HashMap<String, String>();
            params.put("mid", matchapp_id);
            params.put("op", "ans2");
            params.put("id", toId);
            params.put("str", content);
            params.put("type", String.valueOf(kind));

            try {
                JSONObject json = MatchApi.handleMessage(params);
                if (json != null && json.has("r") && json.has("status")) {
                    int r = json.getInt("r");
                    int status = json.getInt("status");

                    if (0 == r && 20010 == status) {
                        long serverTime = json.getLong("time");
                        // check_pay defaults to false when the validation reply does not include
                        // it.
                        boolean checkPay = false;

                        if (json.has("check_pay")) {
                            checkPay = json.getBoolean("check_pay");
                        }

                        int myGender = UserSession.getInstance().getSex();
                        // The chat post goes out for sex value 2 unconditionally, and for sex
                        // value 1 only when the reply has check_pay true. Any other sex value
                        // never posts, even after a successful validation.
                        if (2 == myGender || (1 == myGender && checkPay)) {
                            // 送出消息
                            ApiClient.getInstance(activity).chat(params, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        boolean isInvalid = StringUtils.isNullOrEmpty(response);
                                        if (!isInvalid) {
                                            JSONObject json = new JSONObject(response);
                                            if (json.has("r")) {
                                                json.getInt("r");
                                            }
                                        }
                                    } catch (Exception e) {
                                        // ignore
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // ignore
                                }
                            });
                        }
                    } else if (-1 == r && 20009 == status) {

                        UiUtils.showToast(activity, json.getString("msg"));

                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }


    /**
     * 根据返回的状态码跳转到补充资料或定位界面
     *
     * @param data
     * @param activity
     * @throws JSONException
     */
    public static void handleCallResponse(final Activity activity, JSONObject data) throws JSONException {
        // Replies without both keys are ignored. If the values are present but not integers,
        // getInt throws JSONException to the caller, as the signature declares.
        if (!data.has("r") || !data.has("status")) {
            return;
        }

        int r = data.getInt("r");
        int status = data.getInt("status");

        // Status 10000, 10001 and 10002 all restart the registration wizard and finish the current
        // activity, so the caller must not touch the activity afterwards.
        if (-1 == r && 10000 == status) {
            activity.startActivity(new Intent(activity, RegWizard1ChooseSexActivity.class));
            activity.finish();

        } else if (-1 == r && 10001 == status) {
            activity.startActivity(new Intent(activity, RegWizard1ChooseSexActivity.class));
            activity.finish();

        } else if (-1 == r && 10002 == status) {
            activity.startActivity(new Intent(activity, RegWizard1ChooseSexActivity.class));
            activity.finish();

        } else if (-1 == r && 20000 == status) {
            // Status 20000 sends the user to MapComingActivity and also finishes the current
            // activity.
            activity.startActivity(new Intent(activity, MapComingActivity.class));
            activity.finish();

        } else if (-1 == r && 20001 == status) {
            // Status 20001 only shows a toast and leaves the current screen open. Any other
            // r/status pair does nothing.
            UiUtils.showToast(activity, "你今天已经向Ta打过招呼了。");
        }
    }


    /**
     * Starts the video plugin's call screen once the plugin is installed. capture selects video
     * ("is_video_call") or voice ("is_voice_call"). params must hold the caller/callee ids,
     * avatars and nicknames, plus numeric "zuanshi" and "unit" values.
     */
    public static void startVideoCall(final Activity activity, String capture, final Map<String, String> params) {
        final String CALL_ACTIVITY = capture;

        // Any capture value other than the two recognised ones falls back to the video call
        // activity. The original argument is kept in CALL_ACTIVITY, which later decides whether
        // the video-only extras are added.
        capture = "com.quasavex.plugin.video.VideoCallActivity";
        if ("is_video_call".equals(CALL_ACTIVITY)) {
            capture = "com.quasavex.plugin.video.VideoCallActivity";
        } else if ("is_voice_call".equals(CALL_ACTIVITY)) {
            capture = "com.quasavex.plugin.video.VoiceCallActivity";
        }

        // The dialog stays up until the plugin callback finds or fails to find the activity,
        // including the time needed to download the plugin.
        final CustomProgressDialog dialog = CustomProgressDialog.showDialog(activity,
                activity.getResources().getString(R.string.chating_text));

        final String activityName = capture;

        final String pluginId = "com.quasavex.plugin.video";
        final String apkName = "vp.apk";

        installPlugin(pluginId, apkName, new SuccessCallback() {
            @Override
            public void onSuccess(Object object) {
                // The activity must be declared in the plugin descriptor under exactly this class
                // name. Otherwise no call screen opens and only the dialog is dismissed.
                PluginDescriptor pd = PluginManagerHelper.getPluginDescriptorByPluginId(pluginId);
                if (pd != null) {
                    Map activitys = pd.getActivitys();
                    if (activitys != null && !activitys.isEmpty()) {
                        for (Object name : activitys.keySet()) {
                            String className = (String) name;
                            if (activityName.equals(className)) {
                                Intent i = new Intent();
                                i.setClassName(activity, className);
                                String mid = params.get("mid");
                                String mavatar = params.get("mavatar");
                                String mnick = params.get("mnick");
                                String tid = params.get("tid");
                                String tavatar = params.get("tavatar");
                                String tnick = params.get("tnick");

                                // Integer.parseInt throws NumberFormatException when either value
                                // is missing or not numeric. This happens before the activity is
                                // started and outside any catch in this callback.
                                int zuanshi = Integer.parseInt(params.get("zuanshi"));
                                int unit = Integer.parseInt(params.get("unit"));

                                i.putExtra("mid", mid);
                                i.putExtra("mavatar", mavatar);
                                i.putExtra("mnick", mnick);
                                i.putExtra("tid", tid);
                                i.putExtra("tavatar", tavatar);
                                i.putExtra("tnick", tnick);

                                i.putExtra("zuanshi", zuanshi);
                                i.putExtra("unit", unit);

                                if ("is_video_call".equals(CALL_ACTIVITY)) {
                                    // facelou defaults to true when absent. It is true when the
                                    // value is "1" and false for any other number. A non-numeric
                                    // value throws as with zuanshi.
                                    boolean is_show_who = true;
                                    if (params.get("facelou") != null) {
                                        if (1 == Integer.parseInt(params.get("facelou"))) {
                                            is_show_who = true;
                                        } else {
                                            is_show_who = false;
                                        }
                                    }
                                    i.putExtra("facelou", is_show_who);

                                    // Only the presence of "sex" matters: any value gives extra 1,
                                    // and absence gives 2. The value itself is never read.
                                    if (params.get("sex") != null) {
                                        i.putExtra("sex", 1);
                                    } else {
                                        i.putExtra("sex", 2);
                                    }
                                }

                                // Request code 0 is used, so the calling activity's
                                // onActivityResult receives the call's result under code 0.
                                activity.startActivityForResult(i, 0);

                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                break;
                            }
                        }
                    }
                }

                // This covers the paths where the plugin or activity was not found. After a launch
                // the isShowing check turns it into a no-op.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });


    }

    /**
     * Downloads an APK from url to filePath and hands the file to VersionUtils for installation
     * when the download succeeds. Failures are ignored and no progress is reported.
     */
    public static void downloadAndInstallUpdate(final Context context, final String url, final String filePath) {
        // The constructor argument is the connection timeout in milliseconds, 30 seconds here.
        final HttpUtils http = new HttpUtils(30000);

        RequestCallBack<File> httpCallback = new RequestCallBack<File>() {

            @Override
            public void onFailure(HttpException e, String s) {
                // ignore
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                File file = responseInfo.result;
                // Installation starts only from the success callback, so a partial file from a
                // failed download is never passed to the installer.
                VersionUtils.getInstance(context).installApk(file.getAbsolutePath());
            }

        };

        // The download is started from a new thread so this method returns immediately. Callers
        // learn the outcome only from the installer appearing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                http.download(url, filePath, httpCallback);
            }
        }).start();
    }

    /**
     * Builds "province name + city name" display text. what == 3 uses the session's stored codes
     * and ignores the province and city arguments. For example, (0, 32, 3205) gives "江苏省苏州市".
     * Unknown codes fall back to the entries for 11 and 1101, giving "北京市东城区".
     */
    public static String getLocationText(int what, int province, int city) {
        String ret;
        // In the session branch a session pair of {-1, -1} also yields the fallback names rather
        // than an empty string.
        if (3 == what) {
            final int[] pcCode = UserSession.getInstance().getPcCode();
            ret = getProvinceName(pcCode[0]) + getCityName(pcCode[0], pcCode[1]);
        } else {
            ret = getProvinceName(province) + getCityName(province, city);
        }

        return ret;
    }

    /**
     * Returns the local path for url through the callback, downloading it into the cache directory
     * first if it is absent. A hit records the url-to-path mapping in the session cache and calls
     * back synchronously.
     */
    public static void getOrDownloadFile(final String url, final SuccessCallback callback) {
        String filePath = getCacheFilePath(url);
        // getCacheFilePath always prefixes the cache directory, so this check only skips the
        // existence test if that helper ever returns an empty value.
        if (!StringUtils.isNullOrEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                UserSession.getInstance().putCache(url, filePath);
                if (callback != null) {
                    callback.onSuccess(filePath);
                }
                return;
            }
        }

        // Each download has a 30 second connection timeout and writes straight to the cache path,
        // so a concurrent caller could see a partial file before it completes.
        HttpUtils downloader = new HttpUtils(30000);

        RequestCallBack callBack = new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                UserSession.getInstance().putCache(url, filePath);
                if (callback != null) {
                    callback.onSuccess(filePath);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On failure the partial file is deleted so the next call downloads again instead
                // of treating it as cached. The callback is not invoked on this path.
                File file = new File(filePath);
                if (file.exists()) {
                    file.delete();
                }
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                downloader.download(url, filePath, callBack);
            }
        }).start();
    }

    /**
     * Ensures the plugin identified by pluginId is installed, then always calls
     * callback.onSuccess(null). Callers must look up the plugin descriptor to learn whether
     * installation actually worked. The callback can be synchronous (already installed, or APK
     * already in the plugin directory) or asynchronous after a download.
     */
    private static void installPlugin(final String pluginId, final String apkName, final SuccessCallback callback) {
        // The installed check comes first, so an existing install is reused without looking at the
        // APK file on disk.
        if (!PluginManagerHelper.isInstalled(pluginId)) {
            final String apkPath = StorageManager.getInstance().getPluginDir().getAbsolutePath() + "/" + apkName;
            // An APK already in the plugin directory is installed directly without downloading.
            if (new File(apkPath).exists()) {
                PluginManagerHelper.installPlugin(apkPath);
                // Called even when the install failed: the callbacks find no plugin and close
                // their progress dialog.
                if (callback != null) {
                    callback.onSuccess(null);
                }
            } else {
                // The APK is downloaded to the same path that the branch above checks, so a
                // successful download is reused on later calls even if this install attempt fails.
                String url = "https://apk.example/temp/" + apkName;
                HttpUtils downloader = new HttpUtils(30000);

                RequestCallBack callBack = new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        PluginManagerHelper.installPlugin(apkPath);
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }

                    // The partial APK is removed so the exists() check above does not later try to
                    // install a truncated file. The callback still runs so callers can close their
                    // dialogs.
                    @Override
                    public void onFailure(HttpException e, String s) {
                        File file = new File(apkPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    }
                };

                // The download is started from a new thread, so in this branch the callback always
                // arrives after installPlugin has returned.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        downloader.download(url, apkPath, callBack);
                    }
                }).start();
            }
        } else {
            // Already installed: the callback runs immediately on the calling thread.
            if (callback != null) {
                callback.onSuccess(null);
            }
        }
    }

    /**
     * Array version of pickRandomItems. It picks total distinct positions by rejection sampling
     * into a new array in draw order, or returns source itself when it has total or fewer
     * elements. A negative total makes new int[total] throw NegativeArraySizeException.
     */
    public static int[] pickRandomValues(int[] source, int total) {
        Map<Integer, Boolean> holder = new HashMap<Integer, Boolean>();
        int[] ret = new int[total];

        // idx advances only when a new position is accepted, so ret is filled exactly up to total
        // entries with no gaps.
        if (source.length > total) {
            int idx = 0;
            while (holder.size() < total) {
                int key = (int) (Math.random() * source.length);
                if (!holder.containsKey(key)) {
                    holder.put(key, true);
                    ret[idx] = source[key];
                    idx++;
                }
            }
            return ret;
        }

        // The same array instance is returned, so writes to the result also change source.
        return source;
    }

    /**
     * Keeps the first two characters and everything from index 9 onward, with seven asterisks in
     * between. For example, "13812345678" becomes "13*******78". Strings shorter than 9 characters
     * throw StringIndexOutOfBoundsException, and a null phone throws NullPointerException.
     */
    public static String maskPhone(String phone) {
        return phone.substring(0, 2) + "*******" + phone.substring(9);
    }

    /**
     * Returns true when the package manager knows packageName. getPackageInfo throws for unknown
     * packages, and that exception is caught and turned into false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean ret = false;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info != null) {
                ret = true;
            }
        } catch (Exception e) {
            // Ignore
        }

        return ret;
    }

    /**
     * Builds a deterministic 11-character masked number from seed: a two-digit prefix, seven
     * asterisks, then two digits. For example, seed 13 gives prefix[1] "15", then suffix[91 % 10]
     * "1" and suffix[143 % 10] "3", making "15*******13".
     */
    public static String makeMaskedPhone(int seed) {
        String[] prefix = new String[]{"13", "15", "17", "18"};
        char[] suffix = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

        // A negative seed makes the modulo negative and throws ArrayIndexOutOfBoundsException.
        // Very large seeds can overflow seed * 7 or seed * 11 into negative values with the same
        // result.
        String maskedPhone = prefix[seed % 4];
        for (int i = 0; i < 7; i++) {
            maskedPhone += "*";
        }
        // Adding "" turns the selected char into a one-character string, so the digit is appended
        // instead of its numeric char code.
        maskedPhone += suffix[(seed * 7 % 10)] + "";
        maskedPhone += suffix[(seed * 11 % 10)] + "";

        return maskedPhone;
    }

    /**
     * Builds a masked number string: two digits 1-9, 3 to 6 asterisks, then two more digits, all
     * fixed by seed. For example, seed 10 gives index 4, codes '2' and '4', four asterisks, then
     * '8' and '3', making "24****83".
     */
    public static String makeMaskedNumber(int seed) {
        char[] codeRange = new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9'};
        // seed % 6 values 0-3 become 3-6 and values 4-5 stay, so the asterisk count is always
        // between 3 and 6.
        int index = seed % 6;
        if (index < 4) {
            index += 3;
        }

        // The modulus 9 matches codeRange's length, so a non-negative seed always picks a valid
        // index. A negative seed throws ArrayIndexOutOfBoundsException.
        String mask = codeRange[seed % 9] + "" + codeRange[seed * 3 % 9];
        for (int i = 0; i < index; i++) {
            mask += "*";
        }
        mask += codeRange[seed * 7 % 9] + "" + codeRange[seed * 11 % 9];

        return mask;
    }

    /**
     * Builds a masked alphanumeric code: two characters, 4 to 8 asterisks, then two characters,
     * all derived from seed. For example, seed 30 gives index 7 and produces "eg*******4g".
     */
    public static String makeMaskedCode(int seed) {
        char[] maskedRange = new char[]{
                'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
                'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p',
                'q', 'r', 's', 't', 'u', 'v', 'w', 'x',
                'y', 'z', '0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9'
        };

        // seed % 9 values 0-3 become 4-7 and values 4-8 stay, so the asterisk count is between 4
        // and 8.
        int index = seed % 9;
        if (index < 4) {
            index += 4;
        }

        // The first character uses % 26, so it is always a letter. The other three use % 36 and
        // can be a letter or a digit.
        String mask = maskedRange[seed % 26] + "" + maskedRange[seed * 5 % 36];
        for (int i = 0; i < index; i++) {
            mask += "*";
        }
        mask += maskedRange[seed * 7 % 36] + "" + maskedRange[seed * 11 % 36];
        return mask;
    }

    /**
     * Produces a score string with two decimals from seed, the current day of month and month. The
     * same seed therefore gives the same value throughout a day, and the value changes as the
     * calendar moves. For example, seed 100 with seed1 40 and seed2 9 gives num 4 and num2 2, then
     * (40 + 8 - 9) / 10 = 3.9, minus 3 gives 0.9, and the result is "9.00".
     */
    public static String getCompatibilityScore(int seed) {
        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH) + 1;

        int seed1 = 2 * day;
        int seed2 = 3 * month;

        // This equals seed % 48 and seed % 7 written with division. For a negative seed both
        // results are negative or zero, matching Java's remainder sign.
        int num = seed - seed / 48 * 48;
        int num2 = seed - seed / 7 * 7;

        float score;
        // The larger of the two date terms comes first, which keeps the base difference positive
        // before the seed product is added.
        if (day > month) {
            score = (seed1 + (num * num2) - seed2) / 10.0F;
        } else {
            score = (seed2 + (num * num2) - seed1) / 10.0F;
        }

        // Scores above 5 drop by 5. Otherwise they drop by 3 when num exceeds 3, which can push
        // the value below zero.
        if (score > 5.0F) {
            score -= 5.0F;
        } else {
            if (num > 3) {
                score -= 3.0F;
            }
        }

        // Any negative result is replaced by 0.5, so the lowest printed value is "5.00".
        if (score < 0.0F) {
            score = 0.5F;
        }

        // The final value is scaled by 10, and String.format uses the default locale, so the
        // decimal separator can differ between devices.
        score *= 10.0F;

        return String.format("%.2f", score);
    }

    /**
     * Looks up the city name under the given province. If the province is unknown or the city is
     * not in its map, it returns the 1101 entry instead of null, so callers never see null for a
     * missing code.
     */
    public static String getCityName(int province, int city) {
        Map<Integer, String> cities = cityNamesByProvince.get(province);
        String ret = null;
        if (cities != null && cities.size() > 0) {
            ret = cities.get(city);
        }

        // An empty stored name also triggers the fallback, because TextUtils.isEmpty covers both
        // null and "".
        return TextUtils.isEmpty(ret) ? cityNamesByProvince.get(11).get(1101) : ret;
    }

    /**
     * Returns the province name for the code, or the name for code 11 when the code is not in the
     * table.
     */
    public static String getProvinceName(int province) {
        String ret = provinceNames.get(province);
        return TextUtils.isEmpty(ret) ? provinceNames.get(11) : ret;
    }

    /**
     * Finds the first province, in table order, whose name contains provinceName or is contained
     * in it. For example, "广东" and "广东省" both map to 44, and "内蒙古自治区" maps to 15. No match returns
     * 11. A null name throws NullPointerException, and an empty name matches the first entry.
     */
    public static int findProvinceCode(String provinceName) {
        Integer ret = -1;

        for (Map.Entry<Integer, String> entry : provinceNames.entrySet()) {
            // Matching in both directions lets short and long forms of a name both succeed.
            // Because the first match wins, insertion order decides between overlapping names.
            if (provinceName.contains(entry.getValue()) || entry.getValue().contains(provinceName)) {
                ret = entry.getKey();
                break;
            }
        }

        // The fallback to 11 means callers cannot tell "not found" apart from a real match on 11.
        return (ret == null || ret <= 0) ? 11 : ret;
    }

    /**
     * Finds the city code within one province by the same two-way substring match used for
     * provinces. For example, (32, "苏州") returns 3205. An unknown province or no match returns
     * 1101 even when province is not 11, so the result can belong to a different province.
     */
    public static int findCityCode(int province, String cityName) {
        Integer ret = -1;
        Map<Integer, String> cities = cityNamesByProvince.get(province);

        if (cities != null && cities.size() > 0) {
            for (Map.Entry<Integer, String> entry : cities.entrySet()) {
                // Because the first match wins, order within the province map matters. For
                // example, in province 63, "海南藏族自治州" contains "海南" and resolves to 6325, while
                // "海北" earlier in the map does not match.
                if (cityName.contains(entry.getValue()) || entry.getValue().contains(cityName)) {
                    ret = entry.getKey();
                    break;
                }
            }
        }

        return (ret == null || ret <= 0) ? 1101 : ret;
    }

    /**
     * The array index equals the age code because the keys are 0..5 in order, so a picker position
     * can be stored directly as the code.
     */
    public static String[] getAgeOptions() {
        return valuesOf(ageOptions);
    }

    public static String[] getHeightOptions() {
        return valuesOf(heightOptions);
    }

    public static String[] getEducationOptions() {
        return valuesOf(educationOptions);
    }

    public static String[] getIncomeOptionArray() {
        return valuesOf(incomeOptions);
    }

    public static String[] getProvinceNameArray() {
        return valuesOf(provinceNames);
    }

    /**
     * Returns province name to city-name array for every province. The outer HashMap does not keep
     * the table order, so callers that need ordered provinces should iterate
     * getProvinceNameArray() and look each name up here.
     */
    public static Map<String, String[]> getCitiesByProvince() {
        Map<String, String[]> ret = new HashMap<String, String[]>();

        for (Map.Entry<Integer, String> entry : provinceNames.entrySet()) {
            int pcode = entry.getKey();
            ret.put(entry.getValue(), valuesOf(cityNamesByProvince.get(pcode)));
        }

        return ret;
    }

    /**
     * Returns null for codes outside 0..5. Unlike the region lookups, the option getters have no
     * fallback.
     */
    public static String getAgeLabel(int code) {
        return ageOptions.get(code);
    }

    public static int findAgeCode(String ageLabel) {
        return findKeyByName(ageOptions, ageLabel);
    }

    public static String getHeightLabel(int code) {
        return heightOptions.get(code);
    }

    public static int findHeightCode(String heightLabel) {
        return findKeyByName(heightOptions, heightLabel);
    }

    public static String getEducationLabel(int code) {
        return educationOptions.get(code);
    }

    public static int findEducationCode(String educationLabel) {
        return findKeyByName(educationOptions, educationLabel);
    }

    public static String getIncomeLabel(int code) {
        return incomeOptions.get(code);
    }

    public static int findIncomeCode(String incomeLabel) {
        return findKeyByName(incomeOptions, incomeLabel);
    }

    /**
     * Returns the key of the first entry whose label contains name or is contained in it, or 0
     * when nothing matches. For example, findAgeCode("26-35岁") returns 2. Since 0 is also the "不限"
     * key in every option map, an unrecognised label and that entry look the same to callers. A
     * null name throws NullPointerException.
     */
    public static int findKeyByName(Map<Integer, String> map, String name) {
        Integer ret = 0;

        for (Map.Entry<Integer, String> entry : map.entrySet()) {
            // An empty name is contained in every label, so it matches the first entry, which is
            // key 0.
            if (name.contains(entry.getValue()) || entry.getValue().contains(name)) {
                ret = entry.getKey();
                break;
            }
        }

        return ret;
    }

    /**
     * Copies the map's values into a new array in the map's iteration order, which is insertion
     * order for the LinkedHashMaps here. Changing the returned array therefore never alters the
     * tables. An empty map gives an empty array, and a null map throws NullPointerException.
     */
    public static String[] valuesOf(Map<Integer, String> source) {
        List<String> ret = new ArrayList<String>();
        for (Map.Entry<Integer, String> entry : source.entrySet()) {
            ret.add(entry.getValue());
        }

        String[] result = new String[ret.size()];
        ret.toArray(result);

        return result;
    }
}
