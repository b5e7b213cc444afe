/*
 * Lets the user add or edit either a delivery consignee (area, street and phone numbers) or a
 * plain contact (name and phone), chosen by the "consignee" intent extra. onCreate reads intent
 * extras. initForm then binds views, picks add or edit mode from the "data" extra, lets a URI
 * query "intent" JSON override city, goods and flags, and in consignee mode starts an address-info
 * request whose callback fills the three-level area picker. Picker selections set provinceName,
 * cityName, cityId and deliveryArea, which validateAndSubmit copies into the consignee, optionally
 * after a shipping fare request. Submission goes to the server when logged in, or through a login
 * screen or a local result otherwise, and the activity finishes returning the entity under
 * "entity".
 */
package com.health.liaoyu;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.api.parser.AddressInfoParser;
import com.health.liaoyu.dao.CityDao;
import com.health.liaoyu.entity.AddressInfo;
import com.health.liaoyu.entity.City;
import com.health.liaoyu.entity.CityEntity;
import com.health.liaoyu.entity.ConsigneeEntity;
import com.health.liaoyu.entity.ContactEntity;
import com.health.liaoyu.entity.DeliveryArea;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.Province;
import com.health.liaoyu.utils.AssetUtils;
import com.health.liaoyu.utils.PrefUtils;
import com.health.liaoyu.utils.StringUtils;
import com.health.liaoyu.utils.ThemeUtils;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.view.AreaPickerDialog;
import com.health.liaoyu.view.WheelView;
import com.health.statistics.StatisticsAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AddConsigneeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the login screen opened from the bt_login button; a successful login there
     * finishes this activity with RESULT_OK and no data.
     */
    private static final int loginAccountRequestCode = 0x4444;
    /**
     * Request code for the login opened by submitForm in consignee mode; after a successful login
     * the pending consignee is saved.
     */
    private static final int loginRequestCode = 0x5555;
    private EditText nameInput;
    private EditText phoneInput;
    private ContactEntity contact;
    private EditText secondPhoneInput;
    private ConsigneeEntity consignee;
    private LinearLayout addFromContactLayout;
    private Button confirmButton;
    /**
     * True for the delivery-address form, which is also the default when the extra is absent;
     * false hides the address sections and edits a ContactEntity instead.
     */
    private boolean consigneeMode;
    private boolean shanSongSupported;
    private TextView nameHint;
    /**
     * 0 means add and 1 means modify; it becomes 1 in initForm only when a "data" extra is
     * present, and saveConsignee and submitForm read it to choose add or update calls.
     */
    private int mode;
    private TextView addressView;
    private EditText streetInput;
    CheckBox homeCheck,companyCheck;
    /**
     * Names currently loaded into the three picker wheels. The listeners use wheel indices
     * straight into these arrays, so each array must be replaced together with its matching update
     * call on the dialog.
     */
    private String[] provinces;
    private String[] cities;
    private String[] districts;
    String className = "AddConsigneeActivity";
    private TextView showMapView;
    private TextView addressHintView;
    /**
     * The selected district. It stays null until a picker selection matches a district key or an
     * edit prefill builds one, and validateAndSubmit refuses to continue while it is null.
     */
    private DeliveryArea deliveryArea;
    private AddressInfo addressInfo;
    private AreaPickerDialog areaPicker;
    /**
     * Starts from the "cityId" extra and may be overridden by the edited consignee or the URI
     * JSON. It is recomputed on each area selection and sent to the fare request and the
     * delivery-range page.
     */
    private int cityId;
    private int goodsId;
    private int unitId;
    /**
     * True unless the URI JSON is present. In that case it is true only when "global" equals 1, so
     * a URI without that key limits the picker to cityIds.
     */
    private boolean global = true;
    private String provinceName;
    private String cityName;
    private String shopTipTemplate = "你选择的是为[%s]提供的商品。如果要选择其他地区的礼品，请到主界面商店页点击城市切换按钮切换到相应地区。";
    /**
     * When true, validateAndSubmit skips the shipping-fare request and submits at once.
     */
    private boolean withoutFare;
    /**
     * Cities the goods are offered in. onCreate replaces this list with the "datas" extra, which
     * may be null, so later code checks for null as well as for empty.
     */
    private ArrayList<Integer> cityIds = new ArrayList<Integer>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the inflated layout
        // uses it.
        setTheme(ThemeUtils.getThemeId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.completeinfo);
        consigneeMode = getIntent().getBooleanExtra("consignee", true);
        shanSongSupported = getIntent().getBooleanExtra("supportShanSong", false);
        findViewById(R.id.addressHint).setVisibility(consigneeMode ? View.VISIBLE : View.GONE);
        findViewById(R.id.addressHintLine).setVisibility(consigneeMode ? View.VISIBLE : View.GONE);
        homeCheck= (CheckBox) findViewById(R.id.home);
        companyCheck= (CheckBox) findViewById(R.id.company);
        // The two check boxes form a mutually exclusive pair that also allows neither: checking
        // one clears the other, and unchecking leaves both clear.
        homeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    companyCheck.setChecked(false);
                }
            }
        });
        companyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    homeCheck.setChecked(false);
                }
            }
        });
        withoutFare = getIntent().getBooleanExtra("withoutFare", false);
        cityId = getIntent().getIntExtra("cityId", 0);
        goodsId = getIntent().getIntExtra("goodsId", 0);
        unitId = getIntent().getIntExtra("unitId", 0);
        cityIds = getIntent().getIntegerArrayListExtra("datas");
        // initForm reads the fields set above, so it must run after them.
        initForm();
    }

    public void initForm() {
        // Views are bound first because the branches below write into nameInput, nameHint and the
        // check boxes.
        initViews();

        Serializable intentData = getIntent().getSerializableExtra("data");
        if (intentData != null) {
            mode = 1;
            if (intentData instanceof ConsigneeEntity) {
                consignee = (ConsigneeEntity) intentData;
                // In edit mode the consignee's address type becomes the starting cityId. Its
                // province and city names are used later to find the saved position in the picker.
                cityId = consignee.getAddressType();
                provinceName = consignee.getProvince();
                cityName = consignee.getCity();
            } else {
                if (intentData instanceof ContactEntity) {
                    contact = (ContactEntity) intentData;
                }
            }
        }
        // A launching URI can carry an "intent" query parameter holding URL-encoded JSON, and its
        // values replace the extras read in onCreate. A decode or parse failure is only logged and
        // keeps the earlier values. Missing keys read as 0, so {"cityId":3} sets goodsId and
        // unitId to 0 and global and withoutFare to false.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String intentString = uri.getQueryParameter("intent");
            if (StringUtils.isNotEmpty(intentString)) {
                try {
                    String json = URLDecoder.decode(intentString, "utf-8");
                    JSONObject json1 = new JSONObject(json);
                    cityId = json1.optInt("cityId");
                    goodsId = json1.optInt("goodsId");
                    unitId = json1.optInt("unitId");
                    global = json1.optInt("global")==1;
                    withoutFare = json1.optInt("withoutFare")==1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        TextView tipText = (TextView) findViewById(R.id.tophint);
        // The regional tip shows only for non-global goods with at least one city. One city gives
        // a message naming it, hidden when CityDao has no such city or no name for it; several
        // cities give a general message.
        if(global||cityIds==null||cityIds.size()==0){
            tipText.setVisibility(View.GONE);
        }else{
            tipText.setVisibility(View.VISIBLE);
            if(cityIds.size()==1){
                CityEntity city =  CityDao.getInstance(getApplicationContext()).findById(cityIds.get(0));
                if (city != null) {
                    String tipString = "您选择的是为【"+city.getName()+"】提供的商品。如果要选择其他地区的商品，请到商店主页点击左上角按钮更换城市。";
                    tipText.setText(tipString);
                }
                tipText.setVisibility(city!=null&&!StringUtils.isEmpty(city.getName())?View.VISIBLE:View.GONE);
            }
            else{
                tipText.setText("您选择的商品仅在部分城市提供。如果要选择其他地区的商品，请到商店主页点击左上角按钮更换城市。");
            }
        }

        if (consigneeMode) {
            areaPicker = new AreaPickerDialog(this, "选择配送区域");
            // The stored address code goes to the server. addressCallback binds the picker on
            // success and falls back to saved or bundled address JSON on an error or an empty
            // reply.
            BirthdayApi.getAddressInfo(PrefUtils.getAddressCode(getApplicationContext()), addressCallback);

            if (intentData == null) {
                setTitle("添加收货信息");
            } else {
                setTitle("修改收货信息");
                // The edited consignee's tag and county rebuild the delivery area, so the form
                // validates even if the user never reopens the picker. Sort order 1 checks home
                // and 2 checks company.
                deliveryArea = new DeliveryArea(consignee.getTag(), consignee.getCounty());
                homeCheck.setChecked(consignee.getSortOrder()==1);
                companyCheck.setChecked(consignee.getSortOrder()==2);
                fillFormFromEntity();
            }
            // Listeners are attached once the dialog exists; the picker contents arrive later from
            // bindAddressPickers.
            setPickerListeners();
        } else {
            // Contact mode hides the login prompt and the tip and relabels the name field. A
            // "consigneeData" extra, when present, fills the name and phone fields from that
            // consignee's street and community getters.
            View login = findViewById(R.id.loginLayout);
            login.setVisibility(View.GONE);
            tipText.setVisibility(View.GONE);
            nameHint.setText("联系人姓名：");
            nameInput.setHint("请填写订购人姓名");
            if (intentData == null) {
                setTitle("添加联系人信息");
            } else {
                setTitle("修改联系人信息");
                fillFormFromEntity();
            }
            ConsigneeEntity entity = (ConsigneeEntity) getIntent().getSerializableExtra("consigneeData");
            if (entity != null) {
                nameInput.setText(entity.getStreet());
                phoneInput.setText(entity.getCommunity());
            }
        }
    }

    private void setPickerListeners() {
        // Changing the province reloads its city list and takes the districts from the first city
        // of that new list.
        areaPicker.setOnProvinceChangedListener(new AreaPickerDialog.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                areaPicker.setCurrentProvince(newValue);
                String province = provinces[newValue];
                cities = getCityNames(addressInfo, province);
                areaPicker.updateCities(cities);
                districts = getDistrictNames(addressInfo, cities[0]);
                areaPicker.updateDistricts(districts);
            }
        });
        // Changing the city reloads only the district list and leaves the province wheel alone.
        areaPicker.setOnCityChangedListener(new AreaPickerDialog.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                areaPicker.setCurrentCity(newValue);
                String city = cities[newValue];
                districts = getDistrictNames(addressInfo, city);
                areaPicker.updateDistricts(districts);
            }
        });
        areaPicker.setOnDistrictChangedListener(new AreaPickerDialog.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                areaPicker.setCurrentDistrict(newValue);
            }
        });
        // On confirmation the visible text joins the three names with spaces, while the district
        // lookup key joins them with nothing. For example, p "A", c "B" and a "C" show "A B C" and
        // look up "ABC". If no district matches, deliveryArea becomes null.
        areaPicker.setOnAreaSelectedListener(new AreaPickerDialog.OnAreaSelectedListener() {
            @Override
            public void onAreaSelected(String p, String c, String a) {
                addressView.setText(p + " " + c + " " + a);
                provinceName = p;
                cityName = c;
                cityId = getCityId(addressInfo, c);
                deliveryArea = getDeliveryArea(addressInfo, p + c + a);
            }

            @Override
            public void onIndexChanged(int oldValue, int newValue) {

            }
        });
    }

    /**
     * Each helper reads one of AddressInfo's name-keyed maps and uses the result directly, so
     * callers must pass names taken from the same AddressInfo.
     */
    private String[] getCityNames(AddressInfo info, String p) {
        Province province = info.getProvinceByName().get(p);
        return province.getCities();
    }

    private String[] getDistrictNames(AddressInfo info, String c) {
        City city = info.getCityByName().get(c);
        return city.getAreas();
    }

    private int getCityId(AddressInfo info, String c) {
        City city = info.getCityByName().get(c);
        return city.getCityId();
    }

    /**
     * Returns null when no district has this combined province, city and district key.
     */
    private DeliveryArea getDeliveryArea(AddressInfo info, String key) {
        DeliveryArea area = info.getDistrictByName().get(key);
        return area;
    }

    // Returns items.length when s is not found
    private int indexOfItem(String[] items, String s) {
        // A null list gives 0, the first wheel position. Otherwise items {"a","b"} with s "b" give
        // 1, and s "z" gives 2.
        if (items == null) {
            return 0;
        }
        int c = 0;
        while (c < items.length) {
            if (items[c].equals(s)) {
                break;
            }
            c++;
        }
        return c;
    }

    /**
     * The consignee is read first; contact data is used only when no consignee was passed. The
     * address line uses the cityName field, which initForm copied from the same consignee.
     */
    private void fillFormFromEntity() {
        if (consignee != null) {
            nameInput.setText(consignee.getStreet());
            phoneInput.setText(consignee.getCommunity());
            streetInput.setText(consignee.getName());
            secondPhoneInput.setText(consignee.getDetailAddress());
            addressView.setText(consignee.getProvince() + " " + cityName + " " + consignee.getCounty());
        } else {
            if (contact != null) {
                nameInput.setText(contact.getName());
                phoneInput.setText(contact.getPhone());
            }
        }
    }

    public void bindAddressPickers() {
        // Returns early while address data is missing, which also covers loadAddressData after
        // both parses fail.
        if (addressInfo == null) return;
        Serializable intentData = getIntent().getSerializableExtra("data");
        // p, c and a are the starting wheel positions; they stay 0 unless an edited entry is being
        // located.
        int p = 0, c = 0, a = 0;
        // Global goods list every zone code as a province. When editing, the saved province and
        // city replace the first-entry lists, and the saved names give the starting indices.
        if(global){
            provinces = addressInfo.getZoneCodes();
            cities = getCityNames(addressInfo, provinces[0]);
            districts = getDistrictNames(addressInfo, cities[0]);
            if (intentData != null) {
                String county = consignee.getCounty();
                p = indexOfItem(provinces, provinceName);
                cities = getCityNames(addressInfo, provinceName);
                c = indexOfItem(cities, cityName);
                districts = getDistrictNames(addressInfo, cityName);
                a = indexOfItem(districts, county);
            }
        }
        else{
            // Without a city list the single cityId is used, so the picker offers only that city's
            // province.
            if(cityIds == null||cityIds.size()==0){
                cityIds = new ArrayList<Integer>();
                cityIds.add(cityId);
            }
            ArrayList<String> provinceList = new ArrayList<String>();
            ArrayList<String> deviceCityCodes = new ArrayList<String>();
            // Names of the allowed cities, used below to filter each province's city list by
            // substring.
            for(int city:cityIds){
                deviceCityCodes.add(addressInfo.getCityName(city));
            }

            // Keep only the provinces of the given cities, each limited to the matching city entries
            for(int city:cityIds){
                City city1 = addressInfo.getCityById().get(city);
                if(city1==null) continue;
                Province province = city1.getRegion();
                // A province that was already collected is skipped, so several allowed cities in
                // one province filter that province only once, against all allowed names together.
                if(province == null||provinceList.contains(province.getName())){
                    continue;
                }
                provinceList.add(province.getName());
                // The matching province object inside addressInfo gets its city list replaced. The
                // filtering therefore changes the shared AddressInfo and carries over to later
                // getCityNames calls from the listeners. For example, allowed name "X" keeps
                // cities "X" and "X-North" and drops "Y".
                Iterator<String> itProvince = addressInfo.getProvinceByName().keySet().iterator();
                
                while(itProvince.hasNext()){
                    
                    String key = itProvince.next();
                    if(!key.equals(province.getName())){
                        continue;
                    }
                    Province curProvince = addressInfo.getProvinceByName().get(key);
                    ArrayList<String> areas = new ArrayList<String>();
                    for(String a1:curProvince.getCities()){
                        for(String c1:deviceCityCodes){
                            if(a1.contains(c1))
                                areas.add(a1);
                        }
                    }
                    String[] tmpstrings = new String[areas.size()];
                    for(int i=0;i<areas.size();i++)
                        tmpstrings[i] = areas.get(i);
                    curProvince.setCities(tmpstrings);
                }
                
            }
            
            // Provinces appear in the order in which their first allowed city appears in cityIds.
            provinces = new String[provinceList.size()];
            for(int i=0;i<provinceList.size();i++){
                provinces[i]=provinceList.get(i);
            }
            cities = getCityNames(addressInfo, provinces[0]);
            districts = getDistrictNames(addressInfo, cities[0]);
            // In this branch only the district start index follows the edited entry; province and
            // city start at 0.
            if (intentData != null) {
                String county = consignee.getCounty();
                a = indexOfItem(districts, county);
            }
        }
        // Wheels are filled from province down, so each lower wheel matches its parent's current
        // entry.
        areaPicker.setProvinces(provinces, p);
        areaPicker.setCities(cities, c);
        areaPicker.setDistricts(districts, a);
    }

    protected void loadAddressData() {
        // The saved address JSON is tried first. The bundled shopAddressCity.json asset is the
        // fallback, both when the saved text is empty and when it fails to parse. If the asset
        // also fails, the activity shows an error toast and finishes.
        String pcas = PrefUtils.getAddressJson(getApplicationContext());
        if (StringUtils.isNotEmpty(pcas)) {
            try {
                addressInfo = new AddressInfoParser().parse(pcas);
            } catch (JSONException e) {
                try {
                    addressInfo = new AddressInfoParser().parse(AssetUtils.readAsset(getApplicationContext(), "shopAddressCity.json"));
                } catch (JSONException e1) {
                    showToast("未知错误");
                    finish();
                }
            }
        } else {
            try {
                addressInfo = new AddressInfoParser().parse(AssetUtils.readAsset(getApplicationContext(), "shopAddressCity.json"));
            } catch (JSONException e1) {
                showToast("未知错误");
                finish();
            }
        }
        // This runs even after finish; bindAddressPickers returns at once while addressInfo is
        // still null.
        bindAddressPickers();
    }

    private void initViews() {

        View login = findViewById(R.id.loginLayout);
        // The login prompt shows only to logged-out users, and initForm hides it again in contact
        // mode.
        login.setVisibility(MyApplication.getInstance().isLoggedIn() ? View.GONE : View.VISIBLE);
        findViewById(R.id.bt_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.onEvent(AddConsigneeActivity.this, "fillin_action", "login");
                Intent myIntent = new Intent();
                myIntent.setClass(AddConsigneeActivity.this, LoginByAccountActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivityForResult(myIntent, loginAccountRequestCode);

            }
        });
        addFromContactLayout = (LinearLayout) findViewById(R.id.add_name_from_contact);
        addressHintView = (TextView) findViewById(R.id.addressHint);
        nameHint = (TextView) findViewById(R.id.namehint);
        nameInput = (EditText) findViewById(R.id.inputname);
        phoneInput = (EditText) findViewById(R.id.inputphone);
        secondPhoneInput = (EditText) findViewById(R.id.secondphone);
        addFromContactLayout.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);

        if (consigneeMode) {
            addressView = (TextView) findViewById(R.id.inputaddress);
            addressView.setOnClickListener(this);
            streetInput = (EditText) findViewById(R.id.inputstreet);
            showMapView = (TextView) findViewById(R.id.showMap);
            // The delivery-range link starts hidden when there is no goods id. After that,
            // addressWatcher shows it whenever the street field has text and hides it when the
            // field is empty.
            showMapView.setVisibility(goodsId == 0 ? View.GONE : View.VISIBLE);
            showMapView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            streetInput.addTextChangedListener(addressWatcher);
            showMapView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("address", cityId + "");
                    StatisticsAgent.onEvent(AddConsigneeActivity.this, "DeliveryOrNot", "3", cityId + "");
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), WebBrowserActivity.class);
                    String streetAddress = streetInput.getText().toString();

                    // The range page URL is built from cityId, goodsId, and the area text joined
                    // directly to the street text.
                    intent.putExtra("url", CommonUtils.getDeliveryRangeUrl(cityId, goodsId, addressView.getText().toString() + streetAddress));
                    intent.putExtra("title", "查看配送范围");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
        } else {
            findViewById(R.id.layoutmore).setVisibility(View.GONE);
            findViewById(R.id.secondLayout).setVisibility(View.GONE);
            addressHintView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the three views that register this activity as their click listener; the result
        // of validateAndSubmit is ignored.
        switch (view.getId()) {
            case R.id.add_name_from_contact: {
                pickContact();
                break;
            }
            case R.id.confirm: {
                validateAndSubmit();
                break;
            }
            case R.id.inputaddress: {
                showAreaPicker();
                break;
            }
        }
    }

    /**
     * Callback for the address-info request from initForm. Errors and empty replies fall back to
     * loadAddressData. A reply with data replaces addressInfo, saves its code and name to
     * preferences, and binds the pickers.
     */
    private ApiCallback<AddressInfo> addressCallback = new ApiCallback<AddressInfo>() {
        @Override
        public void onError(BirthdayPlusException exception) {
            dismissLoadingDialog();
            loadAddressData();
        }

        @Override
        public void onStart() {
            showLoadingDialog("请稍等...");
        }

        @Override
        public void onSuccess(int count, AddressInfo entity) {
            dismissLoadingDialog();
            if (entity == null) {
                loadAddressData();
                return;
            }
            addressInfo = entity;
            PrefUtils.setAddressCode(getApplicationContext(), entity.getCode());
            PrefUtils.setAddressName(getApplicationContext(), entity.getName());
            bindAddressPickers();
        }
    };

    /**
     * Sends the consignee built by validateAndSubmit; mode chooses add or update, and both calls
     * report to consigneeCallback.
     */
    private void saveConsignee() {

        if (mode == 0) {// add
            BirthdayApi.addConsignee(consignee, consigneeCallback);
        } else {// modify
            BirthdayApi.updateConsignee(consignee, consigneeCallback);
        }
    }

    private void openLogin() {
        Intent myIntent = new Intent();
        myIntent.setClass(this, LoginActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivityForResult(myIntent, loginRequestCode);
    }

    /**
     * In consignee mode a logged-out user goes to login first, and onActivityResult continues with
     * saveConsignee after a successful login. In contact mode the typed name and phone go into the
     * contact, which is sent to the server only when logged in and otherwise returned directly.
     */
    private void submitForm() {
        boolean login = MyApplication.getInstance().isLoggedIn();
        if (consigneeMode) {
            if (login) saveConsignee();
            else openLogin();
        } else {
            String name = nameInput.getText().toString().trim();
            String phone = phoneInput.getText().toString().trim();
            if (contact == null) {
                contact = new ContactEntity();
            }
            contact.setName(name);
            contact.setPhone(phone);
            if (login) {
                if (mode == 0) {// add
                    BirthdayApi.addContact(contact, saveCallback);
                } else {// modify
                    BirthdayApi.updateContact(contact, saveCallback);
                }
            } else {
                finishWithResult();
            }
        }
    }

    /**
     * Returns the contact under "entity"; used after the contact save and for logged-out users.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("entity", contact);
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(CommonUtils.getEnterAnim(getApplicationContext()), CommonUtils.getExitAnim(getApplicationContext()));
    }

    /**
     * Returns true once the fields pass validation, before any request finishes, and false after
     * showing the first failing message. Checks run in this order: name, main phone (present and a
     * mobile number), optional second phone, then the area and street in consignee mode.
     */
    private boolean validateAndSubmit() {
        String name = nameInput.getText().toString().trim();
        String phone = phoneInput.getText().toString().trim();
        String phone2 = secondPhoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            CommonUtils.onEvent(this, "fillin_action", "login");
            showToast("联系人姓名不可为空");
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不可为空");
            return false;
        } else if (!StringUtils.isMobile(phone)) {
            showToast("手机号码格式错误");
            return false;
        }
        if (StringUtils.isNotEmpty(phone2) && !StringUtils.isMobile(phone2)) {
            showToast("备用手机号码格式错误");
            return false;
        }
        if (consigneeMode) {
            if (deliveryArea == null) {
                showToast("请选择配送区域");
                return false;
            }
            String street = streetInput.getText().toString().trim();
            if (TextUtils.isEmpty(street)) {
                showToast("请输入街道地址");
                return false;
            }
            // A new consignee is created for an addition. In edit mode the passed entity is
            // updated in place, so its id is kept.
            if (consignee == null) {
                consignee = new ConsigneeEntity();
            }
            consignee.setProvince(provinceName);
            consignee.setCity(cityName);
            consignee.setCityId(cityId);
            consignee.setStreetAddress(street);
            consignee.setCounty(deliveryArea.getCounty());
            consignee.setAreaCode(deliveryArea.getAreaCode());
            consignee.setContactName(name);
            consignee.setContactPhone(phone);
            if (consigneeMode) {
                // Sort order is 1 for home, 2 for company, and 0 when neither box is checked.
                consignee.setSortOrder(homeCheck.isChecked()?1:(companyCheck.isChecked()?2:0));
            }
            consignee.setSecondPhone(phone2);
            if (withoutFare) {
                submitForm();
            } else {
                // The fare request sends goods, unit, city, district code and street, plus 1 or 0
                // from the supportShanSong extra. Its reply is stored on the consignee before
                // submitForm runs; on error nothing is submitted.
                BirthdayApi.getShippingFare(goodsId, unitId, cityId, deliveryArea.getAreaCode(), street, null, (shanSongSupported ? 1 : 0), new ApiCallback<BaseResp>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog("计算运费中...");
                    }

                    @Override
                    public void onError(BirthdayPlusException exception) {
                        dismissLoadingDialog();
                        showToast(exception.getMessage());

                    }

                    @Override
                    public void onSuccess(int count, BaseResp resp) {
                        dismissLoadingDialog();
                        try {
                            JSONObject data = resp.getData();
                            // Missing numeric fields default to 0 and missing strings to empty
                            // text, so an empty data object still submits with zero fares.
                            long fare = data.optLong("shippingFare", 0);
                            long shansong = data.optLong("shansongFee", 0);
                            String tip = data.optString("tip");
                            String coord = data.optString("coord");
                            consignee.setShippingFare(fare);
                            consignee.setShansongFee(shansong);
                            consignee.setTip(tip);
                            consignee.setCoord(coord);
                            consignee.setSupportShanSong(data.optInt("supportShanSong") == 1);
                            consignee.setStoreId(data.optInt("storeId"));
                            consignee.setOrderType(data.optInt("orderType"));
                            submitForm();
                        } catch (NumberFormatException e) {
                            showToast("获取运费信息异常");
                        }
                    }
                });
            }
        } else {
            submitForm();
        }
        return true;
    }

    private TextWatcher addressWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(s.toString())) {
                showMapView.setVisibility(View.VISIBLE);
            } else {
                showMapView.setVisibility(View.GONE);
            }
        }
    };

    private void showAreaPicker() {
        areaPicker.show();
    }

    private void pickContact() {
        Intent intent = new Intent();
        intent.setClass(this, ImportFromContactActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("multiple", false);
        startActivityForResult(intent, 13107);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the contact picker (the request code used in pickContact) fill only the
        // phone field, after formatPhone, and only when the number is not empty.
        if (resultCode == RESULT_OK && requestCode == 13107) {
            if (data == null)
                return;
            Person person = (Person) data.getSerializableExtra("person");
            if (person == null) {
                return;
            }
            String number = StringUtils.formatPhone(person.getPhone());
            if (!TextUtils.isEmpty(number)) {
                phoneInput.setText(number);
            }
        }
        // After the bt_login flow a logged-in user ends this activity with RESULT_OK and no
        // entity. After the submit-time login the consignee save continues.
        if (requestCode == loginAccountRequestCode) {
            if (MyApplication.getInstance().isLoggedIn()) {
                setResult(RESULT_OK);
                finish();
            }
        } else {
            if (requestCode == loginRequestCode) {
                if (MyApplication.getInstance().isLoggedIn()) {
                    saveConsignee();
                }
            }
        }
    }

    /**
     * Callback for the consignee add or update. On success the server's id is copied onto the
     * local consignee, which is returned under "entity" so the caller gets the form values plus
     * the fare fields.
     */
    private ApiCallback<ConsigneeEntity> consigneeCallback = new ApiCallback<ConsigneeEntity>() {

        @Override
        public void onError(BirthdayPlusException exception) {
            dismissLoadingDialog();
            showToast(exception.getMessage());
        }

        @Override
        public void onStart() {
            showLoadingDialog("正在提交数据");
        }

        @Override
        public void onSuccess(int count, ConsigneeEntity entity) {
            dismissLoadingDialog();
            Intent data = new Intent();
            if (entity != null) {
                consignee.setId(entity.getId());
            }
            data.putExtra("entity", consignee);
            setResult(RESULT_OK, data);
            finish();
            overridePendingTransition(CommonUtils.getEnterAnim(getApplicationContext()), CommonUtils.getExitAnim(getApplicationContext()));
        }
    };

    /**
     * Callback for the contact add or update. The activity finishes with the contact on both
     * success and error, and on error the message is shown first.
     */
    private ApiCallback<BaseResp> saveCallback = new ApiCallback<BaseResp>() {

        @Override
        public void onError(BirthdayPlusException exception) {
            dismissLoadingDialog();
            showToast(exception.getMessage());
            finishWithResult();
        }

        @Override
        public void onStart() {
            showLoadingDialog("提交数据中");
        }

        @Override
        public void onSuccess(int count, BaseResp resp) {
            dismissLoadingDialog();
            finishWithResult();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ends the analytics page named by className on each pause.
        MobclickAgent.onPageEnd(className);
    }
}
