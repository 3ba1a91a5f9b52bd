/*
 * Runs the splash screen: it obtains storage permissions, sets up ad consent and an interstitial
 * ad, copies bundled map assets into the map directory when they are missing or outdated, and then
 * either reveals a button leading to MainActivity or opens it directly. onCreate and the
 * permission callbacks all lead to startLoading, which uses MapStorage, MapAvailability and the
 * saved preferences to decide whether the main screen opens by itself (skipToMain). Asset copying
 * runs on a background thread that increments bytesCopied, while a Timer feeds updateCopyProgress,
 * which posts progress to the main-thread handler. The consent callbacks and the immediate consent
 * check may both reach loadInterstitialAd, which starts a load at most once.
 */
package org.prirerel.mapyourtown;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import c2.MapStorage;
import c2.PermissionChecker;

import f2.FileSizes;
import f2.MapAvailability;
import resources.ResourceLookup;
import resources.ResourceLookup.ResourceNotFoundException;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class GettingStartedActivity extends Activity {
	/**
	 * Created while the activity's fields are initialised, so it posts to the main thread's
	 * looper; the copy thread and the timer use it to change views.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Size in MB of the map directory as measured by the copy thread; -1 means not measured, which
	 * disables the free-space check.
	 */
	private float existingMapSizeMb = -1;
	/**
	 * Expected total map size in MB, taken from the app_total_map_size resource (given in bytes);
	 * -1 means unknown and also disables that check. It is the divisor of the progress percentage.
	 */
	private float totalMapSizeMb = -1;
	
	/**
	 * Delay before the Go button appears or MainActivity opens, used both after copying and when
	 * no copy is needed.
	 */
	private final int splashDelayMs = 3000;

	private MapStorage storage;

	private String mapPath;

	/**
	 * 0 means the user must press the Go button; 1 means MainActivity opens by itself once loading
	 * finishes. startLoading sets it before any reader runs.
	 */
	private int skipToMain = 0;

	private ProgressBar progressBar;
    private TextView progressText;
	private TextView versionText;

	private InterstitialAd interstitialAd;

	private Button goMapButton;

	private TextView loadingText;

    /**
     * Running count of bytes copied from assets. Only the copy thread writes it and the timer
     * reads it, so volatile makes fresh values visible across those threads.
     */
    public volatile long bytesCopied;

	/**
	 * Guards loadInterstitialAd so that the consent-form callback and the direct canRequestAds
	 * check cannot start two loads.
	 */
	private final AtomicBoolean adRequested = new AtomicBoolean(false);
	boolean adsChecked = false;

	/**
	 * Set before the first consent request; onConsentFormResult reads it and needs it non-null.
	 */
	private ConsentInformation consentInfo;

	/**
	 * Binds the splash views by name through ResourceLookup. It then starts loading at once if
	 * permissions are held, or asks for them with request code 1, whose answer arrives in
	 * onRequestPermissionsResult. A lookup failure is only printed, leaving the affected fields
	 * null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(ResourceLookup.getLayoutId("splash_activity"));
		} catch (ResourceNotFoundException e1) {
			e1.printStackTrace();
		}

		try {
			versionText = (TextView) findViewById(ResourceLookup.getViewId("about_ver"));
			progressBar = (ProgressBar) findViewById(ResourceLookup.getViewId("progressBar1"));
            progressText = (TextView) findViewById(ResourceLookup.getViewId("textView1"));
			ImageView logoView = (ImageView)findViewById(ResourceLookup.getViewId("about_logo_icon"));
            logoView.setBackgroundResource(ResourceLookup.getDrawableId("mapof_about"));
		} catch (ResourceNotFoundException e2) {
            e2.printStackTrace();
        }

		if (PermissionChecker.hasPermissions(this)) {
			startLoading();
		} else {
			requestPermissions(PermissionChecker.PERMISSIONS, 1);
		}
	}

	/**
	 * Called once per second from the Timer thread; the work is posted to handler because views
	 * may only change on the main thread.
	 */
	private void updateCopyProgress() {
		this.handler.post(new Runnable() {
			@Override
			public void run() {
				// Converts bytes to MB, scales by 100 and divides by the expected MB: 50 MB copied
				// (52,428,800 bytes) of a 200 MB total gives 50 * 100 / 200 = 25.
				int currentProgress = (int) (((double) bytesCopied / (1024 * 1024) * 100) / totalMapSizeMb);
				progressBar.setProgress(currentProgress);
                progressText.setText(currentProgress + " / 100");
				// Above 93 the copy is treated as done: after splashDelayMs the progress widgets
				// hide and the Go button shows. Each tick above 93 schedules another such switch.
				if (currentProgress > 93) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							progressText.setVisibility(View.INVISIBLE);
							loadingText.setVisibility(View.INVISIBLE);
							progressBar.setVisibility(View.INVISIBLE);
							goMapButton.setVisibility(View.VISIBLE);
						}
					}, splashDelayMs);
				}
			}
		});
	}

	/**
	 * Explains why storage permission is needed and offers either the app settings screen (request
	 * code 5555, handled in onActivityResult) or exit. The dialog is not cancelable, so one of the
	 * two buttons must be used. Any failure while building it is swallowed, and then no dialog
	 * appears.
	 */
	private void showPermissionDialog()
	{
		try {
			String msg = getResources().getString(ResourceLookup.getStringId("app_name"))+
					" " +getResources().getString(ResourceLookup.getStringId("onboarding_detail_permissions_title")) +
					"  " +getResources().getString(ResourceLookup.getStringId("onboarding_detail_permissions_storage_title")) +". "
					+ getResources().getString(ResourceLookup.getStringId("onboarding_storage_permissions_message"), getResources().getString(ResourceLookup.getStringId("app_name")));

			new AlertDialog.Builder(this)
			.setIcon(ResourceLookup.getIconId("mapof"))
			.setTitle(ResourceLookup.getStringId("onboarding_storage_permissions_title"))
			.setMessage(msg)
			.setPositiveButton(ResourceLookup.getStringId("action_settings"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
					Uri uri = Uri.fromParts("package", getPackageName(), null);
					intent.setData(uri);
					startActivityForResult(intent, 5555);
				}
			})
			.setNegativeButton(ResourceLookup.getStringId("dialog_exit"), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// finish alone would leave the process running; System.exit ends it as well.
					GettingStartedActivity.this.finish();
					System.exit(0);
				}
			})
			.setCancelable(false)
			.show();
		} catch (Exception e) {
		}

	}

	/**
	 * Runs once permissions are held. It wires the Go button, starts the consent flow unless the
	 * app is ad-free, settles skipToMain and decides whether assets must be copied. It then either
	 * starts the copy thread or waits splashDelayMs before revealing the button or opening
	 * MainActivity.
	 */
	private void startLoading() 
	{
		String version;
		AssetManager assetManager = getAssets();


		try {
			goMapButton = (Button) findViewById(ResourceLookup.getViewId("btnGoMap"));
			loadingText = (TextView)findViewById(ResourceLookup.getViewId("textLoading"));
		} catch (ResourceNotFoundException ex) {
			ex.printStackTrace();
		}

		// MainActivity is started before the interstitial is shown, so the ad appears over the new
		// screen. With no loaded ad the user simply moves on.
		goMapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(GettingStartedActivity.this, MainActivity.class);
				finish();
				startActivity(intent);
				if (interstitialAd != null) {
					interstitialAd.show(GettingStartedActivity.this);
				}
			}
		});

		if(storage == null){
			storage = MapStorage.of(GettingStartedActivity.this);
		}

		// Ad-free installs skip consent and ads entirely and are sent on to MainActivity without
		// the button.
		if (!storage.adFree) {
			try {
				ConsentRequestParameters params = new ConsentRequestParameters.Builder()
						.setTagForUnderAgeOfConsent(false)
						.build();

				consentInfo = UserMessagingPlatform.getConsentInformation(GettingStartedActivity.this);
				// On a successful update the consent form is shown if required, and its result may
				// load the ad; errors are only logged.
				consentInfo.requestConsentInfoUpdate(GettingStartedActivity.this,
						params,
						() -> showConsentForm(),
						(FormError formError) -> {
							logConsentError(formError);
						});

				// Also checked right away, which relies on consent stored in earlier sessions;
				// loadInterstitialAd ignores a second call if the form result later allows ads
				// too.
				if (consentInfo.canRequestAds()) {
					loadInterstitialAd();
				}
			} catch (ResourceNotFoundException ex) {
				ex.printStackTrace();
			}
        } else {
            skipToMain = 1;
        }

		// When MapAvailability reports false, MainActivity also opens without the button.
		if (!MapAvailability.isAvailable(this)) {
			skipToMain = 1;
		}

		// The saved disabledADS preference has the same effect as an ad-free install.
		if (skipToMain == 0) {
			if (areAdsDisabled(this)) {
				skipToMain = 1;
			}
		}

		boolean copyAssets = false;
		try {
			mapPath = storage.directory;
			// Each asset name under maps is checked against the same-named file in the map
			// directory; the graph entry is a folder and is skipped. With assets town.map,
			// town.smdb and graph, a missing or empty town.smdb on disk makes copyAssets true.
			String[] files = assetManager.list("maps");
			if (files != null) {
				boolean mapFileExists = false;
				boolean smdbFileExists = false;
				for (int i = 0; i < files.length; i++) {
					String filePath = files[i];
					File file = new File(mapPath, filePath);
					if (!filePath.equals("graph")) {
						String string = file.toString();
						int lastIndex = string.lastIndexOf('.');
						// lastIndex > 0 excludes paths with no dot; the extension is the text
						// after the last dot.
						if (lastIndex > 0) {
							String extention = string.substring(lastIndex + 1);
							if (extention.equals("map") && file.length() > 0) {
								mapFileExists = true;
							}
							if (extention.equals("smdb") && file.length() > 0) {
								smdbFileExists = true;
							}
						}
					}
				}
				copyAssets = !mapFileExists || !smdbFileExists;
			}

			// check version
			try {
				version = getResources().getString(ResourceLookup.getStringId("version_maps"));
			} catch (ResourceNotFoundException ex) {
				version = null;
				ex.printStackTrace();
			}
            // A saved maps version that differs from the bundled one forces a fresh copy; if
            // either version string is empty, this check changes nothing.
            if (!TextUtils.isEmpty(version) && !TextUtils.isEmpty(storage.version) && !storage.version.equals(version)) {
                copyAssets = true;
            }
            if(copyAssets == true)
            {
				// Before copying, every entry in the map directory except the cache folder is
				// removed. The copy loop skips files that already exist, so clearing the directory
				// makes it write all of them again.
				File dir = new File(mapPath);
				if (dir.exists()) {
					// keep the cache directory, delete everything else
					for (File listFile : dir.listFiles()) {
						if (listFile.isDirectory() && listFile.getName().equals("cache")) {
							continue;
						}
						deleteRecursively(listFile);
					}
				}
            }
			
		} catch (IOException e) {
			// If the asset list cannot be read, no copy is attempted and the no-copy path runs.
			copyAssets = false;
			e.printStackTrace();
		}
		

		if (copyAssets) {
			String packageName = getPackageName(); 
	        String versionName;
			try {
				versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				versionName = "?";
				e.printStackTrace();
			}
			if (versionText != null) {
				try {
					versionText.setText(getResources().getString(ResourceLookup.getStringId("app_version")) + versionName);
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (ResourceNotFoundException e) {
					e.printStackTrace();
				}
			}

			// The thread declares its own storage and mapPath fields, which hide the activity's.
			// It therefore loads a fresh MapStorage, and the version it saves goes through that
			// instance.
			Thread copyThread = new Thread() {

				private MapStorage storage;
				private String mapPath;

				@Override
				public void run() {
					if (storage == null) {
						storage = MapStorage.of(GettingStartedActivity.this);
					}
					mapPath = storage.directory;
					File dir = new File(mapPath);
					// A size of -1 from FileSizes leaves existingMapSizeMb at -1.
					long size = FileSizes.size(dir);
					if (size != -1) {
						// 1024 (K) * 1024 (M)
						existingMapSizeMb = (float) size / (1024 * 1024);

					}
					String appTotalSizeBytes = null;
					try {
						appTotalSizeBytes = getResources().getString(ResourceLookup.getStringId("app_total_map_size"));
					} catch (ResourceNotFoundException ex) {
						ex.printStackTrace();
					}
					if (!TextUtils.isEmpty(appTotalSizeBytes)) {
						try {
							// The resource holds bytes: 209715200 parses to 200 MB. A value that
							// fails to parse leaves the total at -1.
							float totalBytes = Float.parseFloat(appTotalSizeBytes);
							totalMapSizeMb = totalBytes / (1024 * 1024);
						} catch (NumberFormatException ex) {
							ex.printStackTrace();
						}
					}


					AssetManager assetManager = getAssets();

					try {
						String[] files = assetManager.list("maps");
						String[] graphFiles = assetManager.list("maps" + File.separator + "graph");
						if (files != null) {
							// When both sizes are known and the expected total exceeds what is
							// already in the directory, a warning dialog with an exit button is
							// shown instead of copying.
							if (existingMapSizeMb != -1 && totalMapSizeMb != -1 && totalMapSizeMb > existingMapSizeMb) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										String message = null;
										String title = null;
										String exit = null;
										try {
											message = getResources().getString(ResourceLookup.getStringId("storage_enough_memory"));
											title = getResources().getString(ResourceLookup.getStringId("warning"));
											exit = getResources().getString(ResourceLookup.getStringId("exit"));
										} catch (ResourceNotFoundException ex) {
											ex.printStackTrace();
										}
										AlertDialog.Builder builder = new AlertDialog.Builder(GettingStartedActivity.this);
										builder.setMessage(message);
										builder.setTitle(title);
										builder.setPositiveButton(exit, new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {
												finish();
											}
										});
										AlertDialog alert = builder.create();
										alert.show();
									}
								});
							} else {
								// The timer runs on its own thread, first at once and then every
								// 1000 ms; each tick calls updateCopyProgress.
								if (progressBar != null && progressText != null) {
                                    Timer timer = new Timer();
                                    TimerTask timerTask = new TimerTask() {
                                        @Override
                                        public void run() {
                                            updateCopyProgress();
                                            // the copy thread has ended: that was the last update
                                            if (!isAlive()) {
                                                // isAlive resolves to the enclosing copy thread,
                                                // since TimerTask has no such method.
                                                timer.cancel();
                                            }
                                        }
                                    };
                                    timer.schedule(timerTask, 0, 1000);

								}
								//create map dir
								File mapFile = new File(mapPath);
								if(!mapFile.exists()){
									mapFile.mkdir();
								}
									
								// The graph folder is created up front, so graph files can be
								// written into it and the graph asset entry is seen as a directory
								// in the loop below.
								File graphFile = new File(mapPath+"graph");
								if(!graphFile.exists()){
									graphFile.mkdirs();
								}
								for (int i = 0; i < files.length; i++) {
									String file = files[i];
									File pathFile = new File(mapPath, file);
									// A directory entry here is taken to be the graph folder. Its
									// files come from the separate graphFiles listing, and a
									// missing or empty listing copies nothing.
									if (pathFile.isDirectory()) {
										if (graphFiles == null) {
											continue;
										}
                                        if (graphFiles.length == 0) {
                                            continue;
                                        }
                                        for (int j = 0; j < graphFiles.length; j++) {
                                            String graphFileName = graphFiles[j];
                                            File graphPathFile = new File(mapPath + "graph", graphFileName);
                                            // Files already on disk are skipped, so a rerun copies
                                            // only what is absent.
                                            if (graphPathFile.exists()) {
                                                continue;
                                            }
                                            graphPathFile.createNewFile();
                                            if (graphPathFile.canWrite()) {
                                                InputStream in = null;
                                                OutputStream out = null;
                                                try {
                                                    in = assetManager.open("maps" + File.separator + "graph" + File.separator + graphFileName);
                                                    out = new FileOutputStream(graphPathFile);

                                                    byte[] buffer = new byte[1024];
                                                    int read;
                                                    // Streams through a 1 KB buffer and adds each chunk
                                                    // to bytesCopied, so the timer can report progress.
                                                    while ((read = in.read(buffer)) != -1) {
                                                        bytesCopied += read;
                                                        out.write(buffer, 0, read);
                                                    }
                                                } catch (IOException ex) {
                                                    Log.e("tag", "Failed to copy asset file: " + file, ex);
                                                    // A partly written file is deleted so that the
                                                    // existence check above does not skip it on the next
                                                    // run.
                                                    graphPathFile.delete();
                                                } finally {
                                                    if (in != null) {
                                                        try {
                                                            in.close();
                                                        } catch (IOException ex) {
                                                        }
                                                    }
                                                    if (out != null) {
                                                        try {
                                                            out.close();
                                                        } catch (IOException ex) {
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    } else {
										// Plain map files follow the same rule: skip when present,
										// otherwise create the file and stream it from
										// maps/<name>.
										if(pathFile.exists()) {
											continue;
										}
										pathFile.createNewFile();
										if(pathFile.canWrite()) {
											InputStream in = null;
											OutputStream out = null;
											try {
												in = assetManager.open("maps"+File.separator + file);
												out = new FileOutputStream(pathFile);

												byte[] buffer = new byte[1024];
												int read;
												while ((read = in.read(buffer)) != -1) {
													bytesCopied+=read;
													out.write(buffer, 0, read);
												}
											} catch (IOException ex) {
												Log.e("tag", "Failed to copy asset file: " + file, ex);
												pathFile.delete();
											} finally {
												if (in != null) {
													try {
														in.close();
													} catch (IOException ex) {
													}
												}
												if (out != null) {
													try {
														out.close();
													} catch (IOException ex) {
													}
												}
											}
										}
									}
								}
							}
							// update version
							String version;
							try {
								version = getResources().getString(ResourceLookup.getStringId("version_maps"));
							} catch (ResourceNotFoundException ex) {
								version = null;
								ex.printStackTrace();
							}
							// Runs whether or not files were copied. It stores the bundled maps
							// version so that the comparison in startLoading matches on later
							// launches.
							storage.version = version;
							storage.save(GettingStartedActivity.this);
							// With skipToMain set, MainActivity opens from this background thread
							// as soon as the copy ends; otherwise updateCopyProgress reveals the
							// Go button.
							if (skipToMain == 1) {
								Intent intent = new Intent(GettingStartedActivity.this, MainActivity.class);
								finish();
								GettingStartedActivity.this.startActivity(intent);
							}
						}
					} catch (IOException ex) {
						ex.printStackTrace();
					}


				}
			};
			copyThread.start();
		} else {
			// No copy is needed: the progress bar is hidden and the version line is filled in the
			// same way as on the copy path.
			try {
				progressBar = (ProgressBar) findViewById(ResourceLookup.getViewId("progressBar1"));
				if (progressBar != null) {
					progressBar.setVisibility(View.INVISIBLE);
				}
				versionText = (TextView) findViewById(ResourceLookup.getViewId("about_ver"));
				ImageView logoView = (ImageView)findViewById(ResourceLookup.getViewId("about_logo_icon"));
	            logoView.setBackgroundResource(ResourceLookup.getDrawableId("mapof_about"));
	            String packageName = getPackageName();
	            String versionName;
	    		try {
	    			versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
	    		} catch (PackageManager.NameNotFoundException e) {
	    			versionName = "?";
	    			e.printStackTrace();
	    		}
	            if (versionText != null) {
	    			try {
	    				versionText.setText(getResources().getString(ResourceLookup.getStringId("app_version")) + versionName);
    				} catch (Resources.NotFoundException e) {
    					e.printStackTrace();
    				} catch (ResourceNotFoundException e) {
    					e.printStackTrace();
    				}
	            }
			} catch (ResourceNotFoundException e2) {
	            e2.printStackTrace();
	        }

            // After splashDelayMs, either the Go button is revealed or, when skipToMain is 1,
            // MainActivity replaces this screen.
            Handler handler1 = new Handler();
            handler1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.out.println("Going to Profile Data");
                    if (skipToMain == 0) {
                        loadingText.setVisibility(View.INVISIBLE);
                        goMapButton.setVisibility(View.VISIBLE);
                    }
                    else {
                        Intent intent = new Intent(GettingStartedActivity.this, MainActivity.class);
                        finish();
                        startActivity(intent);
                    }
                }
            }, splashDelayMs);
        }
	}

	/**
	 * Reads the disabledADS flag, which is false when it was never stored.
	 */
	public static boolean areAdsDisabled(Context context) {
		return GettingStartedActivity.getAppPreferences(context).getBoolean("disabledADS", false);
	}

	/**
	 * Returns the app's private preferences file; it can be called with any Context.
	 */
	public static SharedPreferences getAppPreferences(Context ctx) {
		return ctx.getSharedPreferences("MYTOWNOFFLINEMAP", MODE_PRIVATE);
	}

	/**
	 * Called when the consent form completes. Errors are logged, and the ad still loads if consent
	 * now allows ad requests. A lookup failure for the ad unit id is rethrown unchecked, because
	 * this callback cannot declare it.
	 */
	private void onConsentFormResult(FormError formError) {
		if (formError != null) {
			Log.w("ContentValues", String.format("%s: %s",
					formError.getErrorCode(),
					formError.getMessage()));
		}

		if (consentInfo.canRequestAds()) {
			try {
				loadInterstitialAd();
			} catch (ResourceNotFoundException ex) {
				throw new RuntimeException(ex);
			}
		}
	}

	/**
	 * The consent library shows the form only when it is required; the callback is invoked in
	 * either case.
	 */
	private void showConsentForm() {
		UserMessagingPlatform.loadAndShowConsentFormIfRequired(GettingStartedActivity.this,
			(FormError formError) -> onConsentFormResult(formError));
	}

	private static void logConsentError(FormError formError) {
		Log.w("ContentValues", String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
	}

	/**
	 * Return from the app settings screen opened by showPermissionDialog. Permissions are checked
	 * again, and the dialog reappears until they are granted or the user exits.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 5555) {
			if (PermissionChecker.hasPermissions(this)) {
				startLoading();
			} else {
				showPermissionDialog();
			}
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty result means the request was interrupted; nothing is done and the user is not
		// asked again here.
		if(grantResults.length == 0) {
			return;
		}
		// Loading starts only when every requested permission was granted.
		if (PermissionChecker.check(permissions, grantResults).allGranted()) {
			startLoading();
		} else {
			showPermissionDialog();
		}
	}

	/**
	 * Deletes depth-first, children before their parent, because File.delete cannot remove a
	 * directory that still has entries. Failed deletions are ignored.
	 */
	void deleteRecursively(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursively(child);

        fileOrDirectory.delete();
	}

	void loadInterstitialAd() throws ResourceNotFoundException {
		// getAndSet returns the old value, so only the first caller continues.
		if (adRequested.getAndSet(true)) {
			return;
		}
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		// The ad unit id comes from a string resource; a missing resource throws before any
		// request is sent.
		InterstitialAd.load(this, getResources().getString(ResourceLookup.getStringId("ad_unit_id")), adRequest, new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				// The loaded ad is kept for the Go button. It is cleared once dismissed or if it
				// fails to show, so a used ad is dropped.
				GettingStartedActivity.this.interstitialAd = interstitialAd;
				interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
					@Override
					public void onAdDismissedFullScreenContent() {
						GettingStartedActivity.this.interstitialAd = null;
					}

					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						GettingStartedActivity.this.interstitialAd = null;
					}

					@Override
					public void onAdShowedFullScreenContent() {
						Log.d("TAG", "The ad was shown.");
					}
				});
			}

			// A failed load leaves interstitialAd null, so the Go button proceeds without an ad.
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
			}
		});
	}

}
