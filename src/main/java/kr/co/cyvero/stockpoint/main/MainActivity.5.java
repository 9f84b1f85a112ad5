package kr.co.cyvero.stockpoint.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Toast;

import app.stock.core.module.data.item.HistoryItem;
import app.stock.core.module.data.link.InstallUrlProvider;
import app.stock.core.module.info.InfoHelper;
import app.stock.core.module.panel.PanelHelper;
import app.stock.core.module.task.TaskHelper;
import app.stock.core.module.view.ViewHelper;
import app.stock.core.module.view.ViewState;
import axis.anytime.piAxisAnyTime;
import axis.core.define.piAxisWizard;
import axis.services.login.axLogin;
import c.c.b.e_2;

/**
 * Lint checks UseSparseArrays and NewApi are turned off for the whole class, so API-level calls
 * anywhere in it are not flagged.
 */
@SuppressLint({ "UseSparseArrays", "NewApi" })

public class MainActivity extends e_2 implements piAxisWizard.OnWizardEventListener, InfoHelper.Callback, TaskHelper.Callback, PanelHelper.Callback, ViewHelper.Callback, piAxisAnyTime.OnAnyTimeEventListener {
    //========================================================
    // Properties
    //========================================================
    private piAxisWizard wizard;
    private ViewGroup rootView;
    // Written only on the not-installed path, just before the install lookup. It holds the package
    // id to install, which for the Shinhan entry differs from the package that was checked.
    private String deviceKey;

    private int dialogCount = 0;

    private ViewState viewState;

    // 설치된 증권사 앱이면 주문 정보를 넘겨 실행하고, 없으면 설치 페이지로 이동한다.
    @Override
    public void openTradingApp(final String packageName, String message, boolean showDialog)
    {
        // The method splits on whether packageName is installed. If it is, a broker-specific link
        // or launch intent is started with the pending order values. If not, an install or store
        // page for it is opened. On both sides, showDialog decides whether this waits behind a
        // confirm dialog showing message.
        if( this.isPackageInstalled(packageName) )
        {
            // The launch runs only from the positive button. The dialog has no other button, so
            // closing it any other way, such as with Back, launches nothing and leaves the order
            // keys as they were.
            if( showDialog == true)
            {
                new AlertDialog.Builder(this).setTitle("알림")
                        .setMessage(message).setPositiveButton("확인", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Dismissed first, so the dialog is gone whatever the launch does,
                        // including the toast paths below.
                        dialog.dismiss();

                        // ---------------------------------------------------------------------------------------------------
                        //  처리루틴
                        if( packageName.equals("com.miraeasset.MStockPlus") == true )
                        {
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");
                            String orderView = MainActivity.this.queryWizard("ORDER_VIEW");
                            String orderViewTab = MainActivity.this.queryWizard("ORDER_VIEW_TAB");

                            String sURL = String.format("mstock://?SCREEN_NO=%s&ITEM_CODE=%s&TAB_INDEX=%s", orderView.trim(), orderCode.trim(), orderViewTab.trim());
                            Uri uriURL = Uri.parse(sURL);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);

                            // Only startActivity sits inside the try; anything thrown while
                            // reading values or building the link propagates to the caller.
                            // ActivityNotFoundException must stay ahead of the general Exception
                            // catch, because it is a subclass and the reverse order does not
                            // compile.
                            try
                            {
                                MainActivity.this.startActivity(urlIntent);
                            }
                            catch ( ActivityNotFoundException exAnf )
                            {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[미래에셋대우] 미래에셋대우 New M-Stock 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            }
                            catch ( Exception exx )
                            {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[미래에셋대우] 주문 연동 오류 입니다  ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // 대우엠스탁
                        else if(packageName.equals("com.miraeasset.trade") == true){
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");
                            String orderView = MainActivity.this.queryWizard("ORDER_VIEW");
                            String orderViewTab = MainActivity.this.queryWizard("ORDER_VIEW_TAB");

                            // Only the view and the code go into this link; the tab that was read
                            // is not used.
                            String sURL = String.format("miraeassetTrade://content?menuId=%s&itemCd=%s", orderView.trim(), orderCode.trim());
                            Uri uriURL = Uri.parse(sURL);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);

                            try{
                                MainActivity.this.startActivity(urlIntent);
                            }catch (ActivityNotFoundException exAnf){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[미래에셋대우] 미래에셋대우 New M.Stock 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            }catch (Exception exx){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[미래에셋대우] 주문 연동 오류 입니다  ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // 키움증권
                        else if(packageName.equals("com.linkzen.app") == true){
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");
                            String orderView = MainActivity.this.queryWizard("ORDER_VIEW");
                            String orderViewTab = MainActivity.this.queryWizard("ORDER_VIEW_TAB");

                            String sURL = "";
                            // With no view, the link opens the app's host with no code at all.
                            if(orderView.trim().isEmpty()){
                                sURL = String.format("kiwoomheros://kiwoomheroshost");
                            }else{
                                // Only two %s appear in the pattern, so String.format ignores the
                                // third argument and the tab never reaches the link. Example: view
                                // 1000 and code 005930 give "menu=1000&code=005930&from=jusikc".
                                sURL = String.format("kiwoomheros://kiwoomheroshost?menu=%s&code=%s&from=jusikc", orderView.trim(), orderCode.trim(), orderViewTab.trim());
                            }
                            Uri uriURL = Uri.parse(sURL);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            // With ACTION_VIEW, startActivity already treats the intent as
                            // carrying CATEGORY_DEFAULT. Adding CATEGORY_BROWSABLE narrows
                            // matching to activities whose filter also declares BROWSABLE.
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            urlIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            urlIntent.addCategory(Intent.CATEGORY_BROWSABLE);

                            try{
                               MainActivity.this.startActivity(urlIntent);
                            }catch (ActivityNotFoundException exAnf){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[키움증권] 영웅문 S 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            }catch (Exception exx){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[키움증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // 대신증권
                        else if(packageName.equals("com.daishin.creon") == true){
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");
                            String orderView = MainActivity.this.queryWizard("ORDER_VIEW");
                            String orderViewTab = MainActivity.this.queryWizard("ORDER_VIEW_TAB");

                            String sName = "";
                            if(!orderCode.trim().isEmpty()){
                                // The stock name is looked up only when there is a code. With no
                                // code, sName stays empty and the name parameter is blank.
                                // findItem receives the trimmed code.
                                HistoryItem item = findItem(8, orderCode.trim());
                                sName = item.name;
                            }
                            String sURL = "";
                            if(orderView.trim().isEmpty()){
                                sURL = String.format("creonmainapp://com.daishin.creon");
                            }else{
                                // The menu is fixed and the tab supplies the submenu. Example: tab
                                // 1, code 005930 and name N give
                                // "?menu=104&submenu=1&code=005930&name=N". An empty view gives
                                // the bare app link with no code or name.
                                sURL = String.format("creonmainapp://com.daishin.creon?menu=104&submenu=%s&code=%s&name=%s", orderViewTab.trim(), orderCode.trim(), sName.trim());
                            }
                            Uri uriURL = Uri.parse(sURL);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            // Only DEFAULT is added here, so the target filter need not be
                            // BROWSABLE, and no CLEAR_TOP is set for this broker.
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            urlIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            try{
                                MainActivity.this.startActivity(urlIntent);
                            }catch (ActivityNotFoundException exAnf){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[대신증권] 대신 증권 크레온 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            }catch (Exception exx){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[대신증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // 하나금융투자
                        else if(packageName.equals("com.hanasec.stock") == true){
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");
                            String orderView = MainActivity.this.queryWizard("ORDER_VIEW");
                            String orderViewTab = MainActivity.this.queryWizard("ORDER_VIEW_TAB");
                            String sURL = "";
                            if(orderView.trim().isEmpty()){
                                sURL = String.format("hanaoneqpro://openScreen");
                            }else{
                                // Example: view 1000, code 005930 and tab 1 give
                                // "screenNumber=1000&openData=FROMHANKYUNG;005930;1". With an
                                // empty view, only the bare openScreen link is sent.
                                sURL = String.format("hanaoneqpro://openScreen?screenNumber=%s&openData=FROMHANKYUNG;%s;%s", orderView.trim(), orderCode.trim(), orderViewTab.trim());
                            }
                            Uri uriURL = Uri.parse(sURL);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            // CLEAR_TOP with SINGLE_TOP reuses a running instance of the target
                            // activity, removing what sits above it in its task, instead of
                            // stacking a new copy. NEW_TASK lets it start in its own task.
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            try{
                                MainActivity.this.startActivity(urlIntent);
                            }catch (ActivityNotFoundException exAnf){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[하나금융투자] 하나원큐프로 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            }catch (Exception exx){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[하나금융투자] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // 이베스트투자증권
                        else if(packageName.equals("com.ebest.mine") == true){
                            String orderView = MainActivity.this.queryWizard("ORDER_VIEW");
                            String orderViewTab = MainActivity.this.queryWizard("ORDER_VIEW_TAB");
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");

                            // The three values are joined with no separator into one scrno, so
                            // their lengths decide where one ends and the next begins. Example:
                            // view 1234, tab 0 and code 005930 give "scrno=12340005930". An empty
                            // value simply drops out of the join.
                            String sURL = String.format("ebest://com.ebest.mine?scrno=%s%s%s", orderView.trim(), orderViewTab.trim(), orderCode.trim());

                            Uri uriURL = Uri.parse(sURL);

                            Intent intent = new Intent(Intent.ACTION_VIEW, uriURL);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            try {
                                {startActivity(intent);}
                            } catch (ActivityNotFoundException exAnf) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[이베스트] 이베스트 모바일 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            } catch(Exception exx){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[이베스트] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // 유안타증권
                        else if(packageName.equals("com.yuanta.tradarm") == true){
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");
                            String orderView = MainActivity.this.queryWizard("ORDER_VIEW");
                            String orderViewTab = MainActivity.this.queryWizard("ORDER_VIEW_TAB");

                            String sURL = "";
                            if(orderView.trim().isEmpty()){
                                sURL = String.format("yuanta://tradarm");
                            }else{
                                sURL = String.format("yuanta://tradarm?menu=%s&code=%s", orderView.trim(), orderCode.trim());
                            }

                            PackageManager manager = MainActivity.this.getPackageManager();
                            Intent ntsintent = manager.getLaunchIntentForPackage("com.yuanta.tradarm"); // 안드로이드 패키지명 입력
                            ntsintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ntsintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ntsintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            ntsintent.setData(Uri.parse(sURL));

                            try {
                                { startActivity(ntsintent); }
                            } catch (ActivityNotFoundException exAnf) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[유안타증권] 유안타 증권 티레이터 M 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            } catch (Exception exx) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[유안타증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // NH투자증권
                        else if(packageName.equals("com.wooriwm.txsmart") == true){
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");
                            String orderView = MainActivity.this.queryWizard("ORDER_VIEW");
                            String orderViewTab = MainActivity.this.queryWizard("ORDER_VIEW_TAB");

                            String sURL = "";
                            if(orderView.trim().isEmpty()){
                                sURL = String.format("txsmart://txrun/");
                            }else{
                                sURL = String.format("txsmart://txrun/openscreen?scrno="+ orderViewTab.trim() +"&opendata="+ orderView.trim() +"^"+ orderCode.trim());
                            }
                            Uri uriURL = Uri.parse(sURL);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            try{
                                MainActivity.this.startActivity(urlIntent);
                            }catch (ActivityNotFoundException exAnf){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[NH투자증권] NH투자증권 나무 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            }catch (Exception exx){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[NH투자증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // 유진투자증권
                        else if(packageName.equals("com.eugenefn.smartchampion2") == true){
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");
                            String orderView = MainActivity.this.queryWizard("ORDER_VIEW");

                            // The code comes first and the view second, joined by '^'. Example:
                            // code 005930 and view 1 give "?openscreen=0201opendata=005930^1". No
                            // emptiness check is made, so an empty value leaves its slot empty.
                            String sURL = String.format("com.eugenefn.smartchampion2://eugenesmartchampion2?openscreen=0201opendata="+ orderCode.trim() +"^" + orderView.trim());
                            Uri uriURL = Uri.parse(sURL);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            try{
                                MainActivity.this.startActivity(urlIntent);
                            }catch (ActivityNotFoundException exAnf){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[유진투자증권] 유진투자증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            }catch (Exception exx){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[유진투자증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // 삼성증권
                        else if(packageName.equals("com.samsungpop.android.mpop") == true){
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");
                            String orderView = MainActivity.this.queryWizard("ORDER_VIEW");

                            String sURL = "";
                            if(orderCode.trim().isEmpty()){
                                sURL = String.format("mpopapp://S/9998/");
                            }else{
                                if(orderView.trim().equals("1")){
                                    sURL = String.format("mpopapp://S/1149/" + orderCode.trim());
                                }else{
                                    sURL = String.format("mpopapp://S/1149/" + orderCode.trim() +"^1");
                                }
                            }

                            Uri uriURL = Uri.parse(sURL);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            try{
                                MainActivity.this.startActivity(urlIntent);
                            }catch (ActivityNotFoundException exAnf){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[삼성증권] 삼성증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            }catch (Exception exx){
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[삼성증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // 한국투자증권 New Smart A
                        else if(packageName.equals("com.truefriend.neosmarta") == true){
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");
                            String orderView = MainActivity.this.queryWizard("ORDER_VIEW");

                            // The code and the view go in as returned, without trimming; trim is
                            // used only for the emptiness test. An empty or blank view is sent as
                            // "0". Example: code 005930 with an empty view gives
                            // "openData=STOCK_ORDER^SEP2^005930^SEP2^0".
                            String sURL = String.format("eFriendNeoSmarta://content?menuNum=0806&openData=STOCK_ORDER^SEP2^%s^SEP2^%s", orderCode, orderView.trim().isEmpty() ? "0" : orderView);

                            Uri uriURL = Uri.parse(sURL);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            try {
                                MainActivity.this.startActivity(urlIntent);
                            } catch (ActivityNotFoundException exAnf) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[한국투자증권] 한국투자증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            } catch (Exception exx) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[한국투자증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // SK증권
                        else if(packageName.equals("com.sks.android.neojoopasoo") == true){
                            String sURL = "";

                            sURL = String.format("joopasoo://jump?pagename=curprice&code=" + MainActivity.this.queryWizard("ORDER_CODE").trim());

                            Uri uriURL = Uri.parse(sURL);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            try {
                                MainActivity.this.startActivity(urlIntent);
                            } catch (ActivityNotFoundException exAnf) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[sk증권] sk증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            } catch (Exception exx) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[sk증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // 신한증권
                        else if(packageName.equals("kr.co.cyvero.StockWinShinhan") == true){
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");
                            // This value comes from ORDER_VIEW_TAB, not ORDER_VIEW, despite the
                            // variable name. The tab "2" is sent as "0", and every other tab
                            // passes through trimmed. The match is tested before trimming, so " 2"
                            // is not remapped. Example: tab 2 and code 005930 give
                            // "sno=5006&tabidx=0&param=scode^005930".
                            String orderView = MainActivity.this.queryWizard("ORDER_VIEW_TAB");
                            String   sNo = "5006";
                            String sUrl = String.format("newshinhanialpha://action?mw=&sno=%s&tabidx=%s&param=scode^%s",
                                    sNo,
                                    (orderView.equals("2")?"0":orderView).trim(),
                                    orderCode.trim());
                            Uri uriURL = Uri.parse(sUrl);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            try {
                                MainActivity.this.startActivity(urlIntent);
                            } catch (ActivityNotFoundException exAnf) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[신한증권] 신한i 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            } catch (Exception exx) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[신한증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // 교보증권
                        else if(packageName.equals("kr.com.wink") == true){
                            String sURL = "";

                            //content?code=#CODE#
                            sURL = String.format("kyoboapp://content?code="+ MainActivity.this.queryWizard("ORDER_CODE").trim());

                            Uri uriURL = Uri.parse(sURL);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            try {
                                MainActivity.this.startActivity(urlIntent);
                            } catch (ActivityNotFoundException exAnf) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[교보증권] 교보증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            } catch (Exception exx) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[교보증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // 현대차증권
                        else if(packageName.equals("com.hmsec.mobile") == true){
                            // thehmoblie://hmsec?code=#CODE#&name=#NAME#
                            String orderCode = MainActivity.this.queryWizard("ORDER_CODE");
                            // The stock name comes from findItem(8, ...) called with the code as
                            // read, and item.name goes into the link as it is. The menu value is
                            // fixed, so only code and name vary.
                            HistoryItem item = getInfoHelper().getDataHelper().findItem(8, orderCode);

                            String sURL = String.format("thehmoblie://hmsec?code=%s&name=%s&menu=1200", orderCode.trim(), item.name);
                            Uri uriURL = Uri.parse(sURL);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            try {
                                MainActivity.this.startActivity(urlIntent);
                            } catch (ActivityNotFoundException exAnf) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[현대차증권] 현대차증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                            } catch (Exception exx) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[현대차증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        else
                        {
                            // Any package not matched above is started through its launcher entry.
                            // Instead of a link, the order travels as extras: the four ORDER_*
                            // values as read and untrimmed, plus the logged-in user from axLogin
                            // under ORDER_USERID. The receiving app has to read these extra names.
                            PackageManager manager = MainActivity.this.getPackageManager();
                            Intent ntsintent = manager.getLaunchIntentForPackage(packageName); // 안드로이드 패키지명 입력
                            ntsintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ntsintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            ntsintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                            ntsintent.putExtra("ORDER_CODE", MainActivity.this.queryWizard("ORDER_CODE"));
                            ntsintent.putExtra("ORDER_VIEW", MainActivity.this.queryWizard("ORDER_VIEW"));
                            ntsintent.putExtra("ORDER_VIEW_TAB", MainActivity.this.queryWizard("ORDER_VIEW_TAB"));
                            ntsintent.putExtra("ORDER_PRICE", MainActivity.this.queryWizard("ORDER_PRICE"));
                            ntsintent.putExtra("ORDER_USERID", axLogin.sharedService().m_user);
                            try {
                                { startActivity(ntsintent); }
                            } catch (ActivityNotFoundException exAnf) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[" + packageName + "] 주문 연동 앱을 찾을 수 없습니다", Toast.LENGTH_LONG).show();
                            } catch (Exception exx) {
                                Toast.makeText(MainActivity.this.getApplicationContext(), "[" + packageName + "] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                        // ---------------------------------------------------------------------------------------------------

                        MainActivity.this.navigateTo("ORDER_CODE", "");
                        // This call and the ORDER_CODE call just above run after the whole
                        // dispatch and outside every try. The four order keys are therefore given
                        // empty strings even when the launch failed and only a toast was shown.
                        MainActivity.this.navigateTo("ORDER_VIEW", "");
                        MainActivity.this.navigateTo("ORDER_VIEW_TAB", "");
                        MainActivity.this.navigateTo("ORDER_PRICE", "");
                    }
                }).show();
            }
            else
            {
                // ---------------------------------------------------------------------------------------------------
                //  처리루틴

                if( packageName.equals("com.miraeasset.MStockPlus") == true)
                {
                    // This chain repeats, package by package, the link building inside the dialog
                    // listener above. A change to one broker's link has to be made in both chains
                    // to keep the two paths alike.
                    String orderCode = this.queryWizard("ORDER_CODE");
                    String orderView = this.queryWizard("ORDER_VIEW");
                    String orderViewTab = this.queryWizard("ORDER_VIEW_TAB");

                    String sURL = String.format("mstock://?SCREEN_NO=%s&ITEM_CODE=%s&TAB_INDEX=%s", orderView.trim(), orderCode.trim(), orderViewTab.trim());
                    Uri uriURL = Uri.parse(sURL);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);

                    try
                    {
                        this.startActivity(urlIntent);
                    }
                    catch ( ActivityNotFoundException exAnf)
                    {
                        Toast.makeText(this.getApplicationContext(), "[미래에셋대우] 미래에셋대우 New M-Stock 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    }
                    catch( Exception exx)
                    {
                        Toast.makeText(this.getApplicationContext(), "[미래에셋대우] 주문 연동 오류 입니다  ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 대우엠스탁
                else if(packageName.equals("com.miraeasset.trade") == true){
                    String orderCode = this.queryWizard("ORDER_CODE");
                    String orderView = this.queryWizard("ORDER_VIEW");
                    String orderViewTab = this.queryWizard("ORDER_VIEW_TAB");

                    String sURL = String.format("miraeassetTrade://content?menuId=%s&itemCd=%s", orderView.trim(), orderCode.trim());
                    Uri uriURL = Uri.parse(sURL);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);

                    try{
                        this.startActivity(urlIntent);
                    }catch (ActivityNotFoundException exAnf){
                        Toast.makeText(this.getApplicationContext(), "[미래에셋대우] 미래에셋대우 New M.Stock 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    }catch (Exception exx){
                        Toast.makeText(this.getApplicationContext(), "[미래에셋대우] 주문 연동 오류 입니다  ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 키움증권
                else if(packageName.equals("com.linkzen.app") == true){
                    String orderCode = this.queryWizard("ORDER_CODE");
                    String orderView = this.queryWizard("ORDER_VIEW");
                    String orderViewTab = this.queryWizard("ORDER_VIEW_TAB");

                    String sURL = "";
                    if(orderView.trim().isEmpty()){
                        // With no view, this path still sends the code under a fixed menu.
                        // Example: code 005930 gives "menu=002&code=005930&from=jusikc".
                        sURL = String.format("kiwoomheros://kiwoomheroshost?menu=002&code=%s&from=jusikc", orderCode.trim());
                    }else{
                        sURL = String.format("kiwoomheros://kiwoomheroshost?menu=%s&code=%s&from=jusikc", orderView.trim(), orderCode.trim());
                    }
                    Uri uriURL = Uri.parse(sURL);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    urlIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    urlIntent.addCategory(Intent.CATEGORY_BROWSABLE);

                    try{
                        this.startActivity(urlIntent);
                    }catch (ActivityNotFoundException exAnf){
                        Toast.makeText(this.getApplicationContext(), "[키움증권] 영웅문 S 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    }catch (Exception exx){
                        Toast.makeText(this.getApplicationContext(), "[키움증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 대신증권
                else if(packageName.equals("com.daishin.creon") == true){
                    String orderCode = this.queryWizard("ORDER_CODE");
                    String orderView = this.queryWizard("ORDER_VIEW");
                    String orderViewTab = this.queryWizard("ORDER_VIEW_TAB");

                    String sName = "";
                    if(!orderCode.trim().isEmpty()){
                        HistoryItem item = findItem(8, orderCode.trim());
                        sName = item.name;
                    }
                    String sURL = "";
                    if(orderView.trim().isEmpty()){
                        sURL = String.format("creonmainapp://com.daishin.creon");
                    }else{
                        sURL = String.format("creonmainapp://com.daishin.creon?menu=104&submenu=%s&code=%s&name=%s", orderViewTab.trim(), orderCode.trim(), sName.trim());
                    }
                    Uri uriURL = Uri.parse(sURL);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    urlIntent.addCategory(Intent.CATEGORY_DEFAULT);

                    try{
                        this.startActivity(urlIntent);
                    }catch (ActivityNotFoundException exAnf){
                        Toast.makeText(this.getApplicationContext(), "[대신증권] 대신 증권 크레온 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    }catch (Exception exx){
                        Toast.makeText(this.getApplicationContext(), "[대신증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 하나금융투자
                else if(packageName.equals("com.hanasec.stock") == true){
                    String orderCode = this.queryWizard("ORDER_CODE");
                    String orderView = this.queryWizard("ORDER_VIEW");
                    String orderViewTab = this.queryWizard("ORDER_VIEW_TAB");
                    String sURL = "";
                    if(orderView.trim().isEmpty()){
                        sURL = String.format("hanaoneqpro://openScreen");
                    }else{
                        sURL = String.format("hanaoneqpro://openScreen?screenNumber=%s&openData=FROMHANKYUNG;%s;%s", orderView.trim(), orderCode.trim(), orderViewTab.trim());
                    }
                    Uri uriURL = Uri.parse(sURL);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    try{
                        this.startActivity(urlIntent);
                    }catch (ActivityNotFoundException exAnf){
                        Toast.makeText(this.getApplicationContext(), "[하나금융투자] 하나원큐프로 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    }catch (Exception exx){
                        Toast.makeText(this.getApplicationContext(), "[하나금융투자] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 이베스트투자증권
                else if(packageName.equals("com.ebest.mine") == true){
                    String orderView = this.queryWizard("ORDER_VIEW");
                    String orderViewTab = this.queryWizard("ORDER_VIEW_TAB");
                    String orderCode = this.queryWizard("ORDER_CODE");

                    // Same joined scrno as in the dialog path: view, tab and code with no
                    // separator.
                    String sURL = String.format("ebest://com.ebest.mine?scrno=%s%s%s", orderView.trim(), orderViewTab.trim(), orderCode.trim());

                    Uri uriURL = Uri.parse(sURL);

                    Intent intent = new Intent(Intent.ACTION_VIEW, uriURL);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try {
                        this.startActivity(intent);
                    } catch (ActivityNotFoundException exAnf) {
                        Toast.makeText(this.getApplicationContext(), "[이베스트] 이베스트 모바일 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    } catch(Exception exx){
                        Toast.makeText(this.getApplicationContext(), "[이베스트] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 유안타증권
                else if(packageName.equals("com.yuanta.tradarm") == true){
                    String orderCode = this.queryWizard("ORDER_CODE");
                    String orderView = this.queryWizard("ORDER_VIEW");
                    String orderViewTab = this.queryWizard("ORDER_VIEW_TAB");

                    String sURL = "";
                    if(orderView.trim().isEmpty()){
                        sURL = String.format("yuanta://tradarm");
                    }else{
                        sURL = String.format("yuanta://tradarm?menu=%s&code=%s", orderView.trim(), orderCode.trim());
                    }

                    // As in the dialog path, the launcher entry of the fixed package carries the
                    // link as data.
                    PackageManager manager = MainActivity.this.getPackageManager();
                    Intent ntsintent = manager.getLaunchIntentForPackage("com.yuanta.tradarm"); // 안드로이드 패키지명 입력
                    ntsintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ntsintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ntsintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    ntsintent.setData(Uri.parse(sURL));

                    try {
                        { startActivity(ntsintent); }
                    } catch (ActivityNotFoundException exAnf) {
                        Toast.makeText(MainActivity.this.getApplicationContext(), "[유안타증권] 유안타 증권 티레이터 M 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    } catch (Exception exx) {
                        Toast.makeText(MainActivity.this.getApplicationContext(), "[유안타증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // NH투자증권
                else if(packageName.equals("com.wooriwm.txsmart") == true){
                    String orderCode = this.queryWizard("ORDER_CODE");
                    String orderView = this.queryWizard("ORDER_VIEW");
                    String orderViewTab = this.queryWizard("ORDER_VIEW_TAB");

                    String sURL = "";
                    if(orderView.trim().isEmpty()){
                        sURL = String.format("txsmart://txrun/");
                    }else{
                        sURL = String.format("txsmart://txrun/openscreen?scrno="+ orderViewTab.trim() +"&opendata="+ orderView.trim() +"^"+ orderCode.trim());
                    }
                    Uri uriURL = Uri.parse(sURL);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    try{
                        this.startActivity(urlIntent);
                    }catch (ActivityNotFoundException exAnf){
                        Toast.makeText(this.getApplicationContext(), "[NH투자증권] NH투자증권 나무 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    }catch (Exception exx){
                        Toast.makeText(this.getApplicationContext(), "[NH투자증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 유진투자증권
                else if(packageName.equals("com.eugenefn.smartchampion2") == true){
                    String orderCode = this.queryWizard("ORDER_CODE");
                    String orderView = this.queryWizard("ORDER_VIEW");
                    String orderViewTab = this.queryWizard("ORDER_VIEW_TAB");

                    String sURL = String.format("com.eugenefn.smartchampion2://eugenesmartchampion2?openscreen=0201opendata="+orderCode.trim()+"^"+ orderView.trim());
                    Uri uriURL = Uri.parse(sURL);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    try{
                        this.startActivity(urlIntent);
                    }catch (ActivityNotFoundException exAnf){
                        Toast.makeText(this.getApplicationContext(), "[유진투자증권] 유진투자증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    }catch (Exception exx){
                        Toast.makeText(this.getApplicationContext(), "[유진투자증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 삼성증권
                else if(packageName.equals("com.samsungpop.android.mpop") == true){
                    String orderCode = this.queryWizard("ORDER_CODE");
                    String orderView = this.queryWizard("ORDER_VIEW");
                    this.queryWizard("ORDER_VIEW_TAB");

                    String sURL = "";
                    if(orderCode.trim().isEmpty()){
                        sURL = String.format("mpopapp://S/9998/");
                    }else{
                        if(orderView.trim().equals("1")){
                            sURL = String.format("mpopapp://S/1149/" + orderCode.trim());
                        }else{
                            sURL = String.format("mpopapp://S/1149/" + orderCode.trim() +"^1");
                        }
                    }

                    Uri uriURL = Uri.parse(sURL);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    try{
                        this.startActivity(urlIntent);
                    }catch (ActivityNotFoundException exAnf){
                        Toast.makeText(this.getApplicationContext(), "[삼성증권] 삼성증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    }catch (Exception exx){
                        Toast.makeText(this.getApplicationContext(), "[삼성증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 한국투자증권 New Smart A
                else if(packageName.equals("com.truefriend.smartnewa") == true){
                    String orderCode = this.queryWizard("ORDER_CODE");
                    String orderView = this.queryWizard("ORDER_VIEW");

                    // Same layout as the dialog path for this broker: code and view untrimmed, and
                    // an empty view sent as "0".
                    String sURL = String.format("eFriendNeoSmarta://content?menuNum=0806&openData=STOCK_ORDER^SEP2^%s^SEP2^%s", orderCode, orderView.trim().isEmpty() ? "0" : orderView);

                    Uri uriURL = Uri.parse(sURL);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    try {
                        this.startActivity(urlIntent);
                    } catch (ActivityNotFoundException exAnf) {
                        Toast.makeText(this.getApplicationContext(), "[한국투자증권] 한국투자증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    } catch (Exception exx) {
                        Toast.makeText(this.getApplicationContext(), "[한국투자증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // SK증권
                else if(packageName.equals("com.sks.android.neojoopasoo") == true){
                    String sURL = "";

                    sURL = String.format("joopasoo://jump?pagename=curprice&code=" + this.queryWizard("ORDER_CODE").trim());

                    Uri uriURL = Uri.parse(sURL);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    try {
                        this.startActivity(urlIntent);
                    } catch (ActivityNotFoundException exAnf) {
                        Toast.makeText(this.getApplicationContext(), "[sk증권] sk증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    } catch (Exception exx) {
                        Toast.makeText(this.getApplicationContext(), "[sk증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 신한증권
                else if(packageName.equals("kr.co.cyvero.StockWinShinhan") == true){
                    String orderCode = this.queryWizard("ORDER_CODE");
                    // Also read from ORDER_VIEW_TAB, and tab "2" goes out as "0".
                    String orderView = this.queryWizard("ORDER_VIEW_TAB");
                    String   sNo = "5006";
                    String sUrl = String.format("newshinhanialpha://action?mw=&sno=%s&tabidx=%s&param=scode^%s",
                            sNo,
                            (orderView.equals("2")?"0":orderView).trim(),
                            orderCode.trim());
                    Uri uriURL = Uri.parse(sUrl);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    try {
                        this.startActivity(urlIntent);
                    } catch (ActivityNotFoundException exAnf) {
                        Toast.makeText(this.getApplicationContext(), "[신한증권] 신한i 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    } catch (Exception exx) {
                        Toast.makeText(this.getApplicationContext(), "[신한증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 교보증권
                else if(packageName.equals("kr.com.wink") == true){
                    String sURL = "";

                    //content?code=#CODE#
                    sURL = String.format("kyoboapp://content?code="+ this.queryWizard("ORDER_CODE").trim());

                    Uri uriURL = Uri.parse(sURL);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    try {
                        this.startActivity(urlIntent);
                    } catch (ActivityNotFoundException exAnf) {
                        Toast.makeText(this.getApplicationContext(), "[교보증권] 교보증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    } catch (Exception exx) {
                        Toast.makeText(this.getApplicationContext(), "[교보증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 현대차증권
                else if(packageName.equals("com.hmsec.mobile") == true){
                    // thehmoblie://hmsec?code=#CODE#&name=#NAME#
                    String orderCode = this.queryWizard("ORDER_CODE");
                    // Here findItem receives the trimmed code; the link layout is the same as in
                    // the dialog path.
                    HistoryItem item = getInfoHelper().getDataHelper().findItem(8, orderCode.trim());

                    String sURL = String.format("thehmoblie://hmsec?code=%s&name=%s&menu=1200", orderCode.trim(), item.name);
                    Uri uriURL = Uri.parse(sURL);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    urlIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                    try {
                        this.startActivity(urlIntent);
                    } catch (ActivityNotFoundException exAnf) {
                        exAnf.printStackTrace();
                        Toast.makeText(this.getApplicationContext(), "[현대차증권] 현대차증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    } catch (Exception exx) {
                        Toast.makeText(this.getApplicationContext(), "[현대차증권] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                else
                {
                    PackageManager manager = this.getPackageManager();
                    // Same fallback as in the dialog path: the launcher intent plus the four
                    // ORDER_* extras and ORDER_USERID.
                    Intent ntsintent = manager.getLaunchIntentForPackage(packageName); // 안드로이드 패키지명 입력
                    ntsintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ntsintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    ntsintent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    ntsintent.putExtra("ORDER_CODE", this.queryWizard("ORDER_CODE"));
                    ntsintent.putExtra("ORDER_VIEW", this.queryWizard("ORDER_VIEW"));
                    ntsintent.putExtra("ORDER_VIEW_TAB", this.queryWizard("ORDER_VIEW_TAB"));
                    ntsintent.putExtra("ORDER_PRICE", this.queryWizard("ORDER_PRICE"));
                    ntsintent.putExtra("ORDER_USERID", axLogin.sharedService().m_user);
                    try
                    {
                        this.startActivity(ntsintent);
                    }
                    catch ( ActivityNotFoundException exAnf)
                    {
                        Toast.makeText(this.getApplicationContext(), "[" + packageName + "] 주문 연동 앱을 찾을 수 없습니다", Toast.LENGTH_LONG).show();
                    }
                    catch( Exception exx)
                    {
                        Toast.makeText(this.getApplicationContext(), "[" + packageName + "] 주문 연동 오류 입니다 ERROR : " + exx.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // ---------------------------------------------------------------------------------------------------

                this.sendOrderPacket(packageName);
                // These four calls run after the dispatch and after sendOrderPacket, so the order
                // keys are given empty strings whether or not the launch succeeded.
                this.navigateTo("ORDER_CODE", "");
                this.navigateTo("ORDER_VIEW", "");
                this.navigateTo("ORDER_VIEW_TAB", "");
                this.navigateTo("ORDER_PRICE", "");
            }
        }
        else
        {
            // 신한 증권은 설치할 패키지명이 다르다
            if( packageName.equals("kr.co.cyvero.StockWinShinhan") == true )
            {
                // For this entry, the package checked for installation is not the one to install.
                // The install lookup and the store link use this other id, while every other
                // package installs under its own name.
                deviceKey = "com.shinhaninvest.nsmts";
            }
            else
            {
                deviceKey = packageName;
            }

            if( showDialog == true )
            {
                new AlertDialog.Builder(this).setTitle("알림")
                        .setMessage(message).setPositiveButton("확인", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        // This path looks up by getPendingUrl(MainActivity.this), and the store
                        // fallback below uses that same value.
                        String sUrl = new InstallUrlProvider(MainActivity.this.getApplicationContext()).getUrl(MainActivity.getPendingUrl(MainActivity.this));
                        // A null from getUrl means no stored address exists for the key, so the
                        // store page for the same key is opened instead.
                        if(sUrl != null)
                        {
                            // 기본 주소로 이동
                            Uri uriURL = Uri.parse(sUrl);
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            MainActivity.this.startActivity(urlIntent);
                        }
                        else
                        {
                            // 마켓으로 이동
                            Uri uriURL = Uri.parse("market://details?id=" + MainActivity.getPendingUrl(MainActivity.this));
                            Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                            MainActivity.this.startActivity(urlIntent);
                        }
                    }
                }).show();
            }
            else
            {
                // The lookup uses deviceKey as set just above, so a package whose install id
                // differs is looked up by that id.
                String sUrl = new InstallUrlProvider(this.getApplicationContext()).getUrl(deviceKey);
                if(sUrl != null)
                {
                    // 기본 주소로 이동
                    Uri uriURL = Uri.parse(sUrl);
                    Intent urlIntent = new Intent(Intent.ACTION_VIEW, uriURL);
                    this.startActivity(urlIntent);
                }
                else
                {
                    // 마켓으로 이동
                    Uri uriURL = Uri.parse("market://details?id=" + deviceKey);
                    this.startActivity(new Intent(Intent.ACTION_VIEW, uriURL));
                }
            }
        }
    }
}
