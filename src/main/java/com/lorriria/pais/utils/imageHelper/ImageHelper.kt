package com.lorriria.pais.utils.imageHelper

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentValues
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.widget.ImageView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import androidx.fragment.app.Fragment

import com.lorriria.pais.R
import com.lorriria.pais.utils.BaseApplication

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ImageHelper {
    /**
     * onPermissionsDenied is never called by this helper. Denials surface only through the host's
     * permission result.
     */
    interface IPermissionCallback {
        fun onPermissionsGranted()

        fun onPermissionsDenied()
    }

    interface IPermissionDialogCallback {
        fun onPositiveButtonCallback()
        fun onCancelButtonCallback()
    }

    interface IImagePathCallback {
        /**
         * filePath is null when no file could be set up.
         */
        fun onImagePathReceived(filePath: String?)
    }

    interface IImageHelperDialog {
        fun onGalleryClick()
        fun onImageCaptureClick()
        fun onCancelClick()
        fun onDeleteImageClicked();
    }

    companion object {
        /**
         * Request codes that hosts compare in onActivityResult and onRequestPermissionsResult.
         * They must not clash with the host's own codes.
         */
        const val REQUEST_CODE_IMAGE_GALLERY = 43
        const val REQUEST_CODE_IMAGE_CAPTURE = 44
        const val PERMISSION_REQUEST_SAVE_IMAGE = 12
        const val PERMISSION_REQUEST_GALLERY = 14
        const val PERMISSION_REQUEST_CAMERA = 15
        private const val JPEG_FILE_PREFIX = "IMG_"
        private const val JPEG_FILE_SUFFIX = ".jpg"
        private const val PNG_FILE_SUFFIX = ".png"
        /**
         * The target width after resizing. Heights follow the aspect ratio.
         */
        const val DEFAULT_IMAGE_MAX_WIDTH = 800
        private const val DEFAULT_IMAGE_QUALITY = 60
        /**
         * Shared state between the camera launch and the later save call. startCamera sets it
         * before the camera opens, and saveImageCapture reads it after the result arrives, so
         * nothing may reset it in between. Every save method overwrites it.
         */
        internal var currentPhotoPath: String? = null
        private val appContext: Context = BaseApplication.getInstance()

        @Throws(IOException::class)
        private fun setUpPhotoFile(activity: Activity?, fileName: String?): File? {
            return createImageFile(activity, fileName)
        }

        @Throws(IOException::class)
        private fun createImageFile(activity: Activity?, fileName: String?): File {
            val simpleDateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH)
            val timeStamp = simpleDateFormat.format(Date())
            // Names are unique only to the second. Two calls within the same second yield the same
            // path, and the later write replaces the earlier file.
            val imageFileName = JPEG_FILE_PREFIX + timeStamp
            val albumDir = getAlbumDir(activity)
            val imageF: File
            // Callers pass the suffix itself as fileName. Only the exact string ".png" selects a
            // PNG name, and anything else, including null, gives ".jpg".
            if (fileName != null && fileName == PNG_FILE_SUFFIX) {
                imageF = File(albumDir, "$imageFileName$PNG_FILE_SUFFIX")
            } else {
                imageF = File(albumDir, "$imageFileName$JPEG_FILE_SUFFIX")
            }
            return imageF
        }

        private fun getAlbumDir(activity: Activity?): File? {
            var storageDir: File? = null
            val albumStorageDirFactory = BaseAlbumDirFactory()
            // No album directory is available unless external storage is mounted. createImageFile
            // then receives a null parent.
            if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
                storageDir = albumStorageDirFactory.getAlbumStorageDir(getAlbumName(activity))
                if (storageDir != null) {
                    // mkdirs returns false both on failure and when the directory already exists.
                    // The exists check separates the two, and null is returned only on real
                    // failure.
                    if (!storageDir.mkdirs()) {
                        if (!storageDir.exists()) {
                            return null
                        }
                    }
                }
            } else {
                return null
            }
            return storageDir
        }

        private fun getAlbumName(activity: Activity?): String {
            return if (activity != null) {
                // The fallback name is used when no activity is given.
                activity.getString(R.string.album_name) ?: "Vanywhere Album"
            } else "Vanywhere Album"
        }

        // camera
        @JvmStatic
        fun onImageCapture(activity: Activity?) {
            onImageCapture(activity, null)
        }

        @JvmStatic
        fun onImageCapture(activity: Activity?, fragment: Fragment?) {
            if (activity != null) {
                val context: Context = activity
                val havePermissionWriteExternalStorage = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                val haveCameraPermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                val permissions: Array<String>
                permissions = if (havePermissionWriteExternalStorage) {
                    arrayOf(Manifest.permission.CAMERA)
                } else {
                    arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                }
                // CAMERA is always in the request array. WRITE_EXTERNAL_STORAGE is added only when
                // it is still missing.
                if (!haveCameraPermission || !havePermissionWriteExternalStorage) {
                    // The camera is not started after the request. The grant result goes to the
                    // caller's onRequestPermissionsResult with PERMISSION_REQUEST_CAMERA, and the
                    // caller must call onImageCapture again.
                    requestCameraPermission(activity, fragment, permissions)
                } else {
                    startCamera(activity, fragment)
                }
            }
        }

        private fun requestCameraPermission(activity: Activity, fragment: Fragment?, permissions: Array<String>) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an expanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(activity.getString(R.string.dialog_permission_title))
                var dialogMessage: String
                // When both rationales apply, the camera message wins. There is a single dialog
                // with one message.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                    dialogMessage = activity.getString(R.string.dialog_permission_camera)
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    dialogMessage = activity.getString(R.string.dialog_permission_write_external_storage)
                } else {
                    dialogMessage = activity.getString(R.string.dialog_permission_camera)
                }
                createPermissionDialog(activity, dialogMessage, object : IPermissionDialogCallback {
                    override fun onPositiveButtonCallback() {
                        if (fragment == null) {
                            ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CAMERA)
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            fragment.requestPermissions(permissions, PERMISSION_REQUEST_CAMERA)
                        }
                    }

                    override fun onCancelButtonCallback() {
                    }
                })
            } else {
                // No explanation needed, we can request the permission.
                if (fragment == null) {
                    ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CAMERA)
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    fragment.requestPermissions(permissions, PERMISSION_REQUEST_CAMERA)
                }
                // PERMISSION_REQUEST_CAMERA is an
                // app-defined int constant. The callback method gets the
                // result of the request.
            }
        }

        private fun createPermissionDialog(activity: Activity, dialogMessage: String, callback: IPermissionDialogCallback) {
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(activity.getString(R.string.dialog_permission_title))
            builder.setMessage(dialogMessage)

            builder.setPositiveButton(activity.getString(R.string.dialog_permission_approve), object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    callback.onPositiveButtonCallback()
                    dialog.dismiss()
                }
            })

            builder.setNegativeButton(activity.getString(R.string.dialog_permission_decline), object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    callback.onCancelButtonCallback()
                    dialog.dismiss()
                }
            })
            // The dialog cannot be dismissed by back or by an outside touch, so exactly one of the
            // two callbacks fires.
            val dialog = builder.create()
            dialog.show()
            // The dialog is already showing here, and these flags still take effect on it.
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
        }

        private fun startCamera(activity: Activity, fragment: Fragment?) {
            currentPhotoPath = null

            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            try {
                // This only builds a path. The file itself is created by the camera app or by the
                // later compress call.
                val photoFile: File? = setUpPhotoFile(activity, null)
                if (photoFile != null) {
                    currentPhotoPath = photoFile.absolutePath
                } else {
                    currentPhotoPath = null
                }
                // On API 24 and later the camera gets a content URI from FileProvider. The
                // authority is the package name plus ".provider", so it must match the provider
                // the app declares.
                if (Build.VERSION.SDK_INT > 23) {
                    var photoURI: Uri? = null
                    if (photoFile != null)
                        photoURI = FileProvider.getUriForFile(activity,
                                activity.applicationContext.packageName + ".provider", photoFile)
                    // If the photo file could not be set up, EXTRA_OUTPUT is null but the camera
                    // still starts. currentPhotoPath stays null, so saveImageCapture then does no
                    // decoding and returns null.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                } else {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile))
                }
            } catch (ex: IOException) {
                ex.printStackTrace()
                currentPhotoPath = null
            }
            // pass photo set up params to capture intent
            if (fragment != null) {
                fragment.startActivityForResult(takePictureIntent, REQUEST_CODE_IMAGE_CAPTURE)
            } else {
                activity.startActivityForResult(takePictureIntent, REQUEST_CODE_IMAGE_CAPTURE)
            }
        }

        /**
         * callback.onPermissionsGranted is called synchronously only when the permission is
         * already held. After a request, the result arrives in the host's
         * onRequestPermissionsResult under REQUEST_CODE. onPermissionsDenied is never called from
         * here.
         */
        @JvmStatic
        fun doExternalStorePermissionRequest(activity: Activity?, fragment: Fragment?, REQUEST_CODE: Int, callback: IPermissionCallback) {
            if (activity != null) {
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Show an expanation to the user *asynchronously* -- don't block
                        // this thread waiting for the user's response! After the user
                        // sees the explanation, try again to request the permission.
                        val dialogMessage = activity.getString(R.string.dialog_permission_write_external_storage)
                        createPermissionDialog(activity, dialogMessage, object : IPermissionDialogCallback {
                            override fun onPositiveButtonCallback() {
                                if (fragment == null) {
                                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE)
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    fragment.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE)
                                }
                            }

                            override fun onCancelButtonCallback() {
                            }
                        })
                    } else {
                        // No explanation needed, we can request the permission.
                        if (fragment == null) {
                            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE)
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            fragment.requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), REQUEST_CODE)
                        }
                    }
                } else {
                    callback.onPermissionsGranted()
                }
            }
        }


        @JvmStatic
        fun onImageGallery(activity: Activity?) {
            onImageGallery(activity, null)
        }

        /**
         * Request permission and after get permission goes to the gallery.
         * @param activity Activity
         * @param fragment Fragment (if request in fragment needs)
         */
        @JvmStatic
        fun onImageGallery(activity: Activity?, fragment: Fragment?) {
            if (activity != null) {
                // The gallery opens immediately only if write permission is already granted.
                // Otherwise the host must reopen it after the permission result for
                // PERMISSION_REQUEST_GALLERY.
                Companion.doExternalStorePermissionRequest(activity, fragment, PERMISSION_REQUEST_GALLERY, object : ImageHelper.IPermissionCallback {
                    override fun onPermissionsGranted() {
                        val intent = Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        if (fragment == null) {
                            activity.startActivityForResult(intent, REQUEST_CODE_IMAGE_GALLERY)
                        } else {
                            fragment.startActivityForResult(intent, REQUEST_CODE_IMAGE_GALLERY)
                        }
                    }

                    override fun onPermissionsDenied() {
                    }
                })
            }
        }

        /**
         * Save or reduce saved image form gallery.
         * @param chosenImageView ImageView where must be shown saved |  saved image. Do not have to be null.
         * @param activity Activity is be using
         * @param data can be null (if you dont have result of taking photo form gallery)
         * @return image path if image was SAVED on device, null if not
         **/
        @JvmStatic
        fun saveGalleryImage(chosenImageView: ImageView?, activity: Activity?, data: Intent?): String? {
            return saveGalleryImage(chosenImageView, activity, data, DEFAULT_IMAGE_MAX_WIDTH, DEFAULT_IMAGE_QUALITY)
        }

        /**
         * Taken image from gallery
         * @param chosenImageView ImageView where must be shown saved | reduced image. Do not have to be null.
         * @param activity Activity is be using
         * @param data can be null (if you dont have result of taking photo form gallery)
         * @param maxImageWidth max image width
         * @param imageQuality   1-100 (percent quality)
         * @return image path if image was SAVED on device, null if not
         */
        @JvmStatic
        fun saveGalleryImage(chosenImageView: ImageView?, activity: Activity?, data: Intent?,
                             maxImageWidth: Int, imageQuality: Int): String? {
            // The returned value is the new output path, not the gallery path. When data has no
            // Uri or the query fails, null is returned.
            var galleryImagePath: String? = null
            currentPhotoPath = null
            if (activity != null && data != null) {
                try {
                    val photoFile = setUpPhotoFile(activity, null)
                    if (photoFile != null) {
                        currentPhotoPath = (photoFile as File).absolutePath
                    } else {
                        currentPhotoPath = null
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    currentPhotoPath = null
                }

                val originalUri: Uri? = data.data
                if (originalUri != null) {
                    // The DATA column gives a filesystem path for the picked item. A null path
                    // skips decoding entirely.
                    val filePathColumn = arrayOf(MediaStore.Files.FileColumns.DATA)
                    val cursor = activity.contentResolver.query(originalUri, filePathColumn, null, null, null)
                    if (cursor != null) {
                        cursor.moveToFirst()
                        val columnIndex = cursor.getColumnIndex(filePathColumn[0])
                        galleryImagePath = cursor.getString(columnIndex)
                        cursor.close()
                        if (galleryImagePath != null) {
                            buildBitmapResizeAndDisplay(chosenImageView, maxImageWidth, imageQuality, galleryImagePath, originalUri, activity)
                        }
                    }
                }
            }
            return if (galleryImagePath != null) currentPhotoPath else null
        }

        /**
         * Save or reduce image.
         * @param chosenImageView ImageView where must be shown saved | reduced image. Do not have to be null.
         * @param activity Activity is be using
         * @return image path if image was SAVED on device, null if not
         */
        @JvmStatic
        fun saveImageCapture(chosenImageView: ImageView?, activity: Activity?): String? {
            return Companion.saveImageCapture(chosenImageView, activity, DEFAULT_IMAGE_MAX_WIDTH, DEFAULT_IMAGE_QUALITY)
        }

        /**
         * Save or reduce image.
         * @param chosenImageView ImageView where must be shown saved | reduced image. Do not have to be null.
         * @param activity Activity is be using
         * @param maxImageWidth max image width
         * @param imageQuality   1-100 (percent quality)
         * @return image path if image was SAVED on device, null if not
         */
        @JvmStatic
        fun saveImageCapture(chosenImageView: ImageView?, activity: Activity?, maxImageWidth: Int,
                             imageQuality: Int): String? {
            ImageHelper.Companion.buildBitmapResizeAndDisplay(chosenImageView, maxImageWidth, imageQuality, null, null, activity)
            return currentPhotoPath
        }

        /**
         * Builds a Bitmap from the taken image, resizes and rotates it, saves it and shows it.
         * @param chosenImageView ImageView where you will show saved bitmap, and where we know a specified size.
         * @param maxImageWidth max image width
         * @param imageQuality 1-100 (percent quality)
         * @param galleryImagePath when null the capture image; else galleryImagePath is the path to the image selected from gallery|
         * @param selectedImage When gallery image selected in device, passed on by onActivityResult data
         * @param activity Activity
         */
        private fun buildBitmapResizeAndDisplay(chosenImageView: ImageView?, maxImageWidth: Int,
                                                imageQuality: Int, galleryImagePath: String?, selectedImage: Uri?, activity: Activity?) {
            // currentPhotoPath is always the output file. For a capture it is also the input, so
            // the camera's photo is overwritten in place by the resized JPEG. For a gallery pick
            // it is a fresh path and the source is galleryImagePath.
            if (currentPhotoPath != null) {

                val mImagePath = galleryImagePath ?: currentPhotoPath

                //check size and img for calculation on imageview
                var photoWidth: Int
                var photoHeight: Int
                var scaleFactor: Int
                if (chosenImageView != null) {
                    photoWidth = chosenImageView.width
                    photoHeight = chosenImageView.height
                } else {
                    photoWidth = 0
                    photoHeight = 0
                }

                // Get the dimensions of the bitmap
                var bmOptions = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                    // With inJustDecodeBounds set, only outWidth and outHeight are filled and no
                    // pixels are allocated. This is how the sample size is chosen before the real
                    // decode.
                    BitmapFactory.decodeFile(mImagePath, this)

                    val imageWidth = outWidth
                    val imageHeight = outHeight

                    // Determine how much to scale down the image
                    scaleFactor = if (photoWidth <= 0 || photoHeight <= 0)
                        1
                    else
                        Math.min(imageWidth / photoWidth, imageHeight / photoHeight)

                    // Decode the image file into a Bitmap sized to fill the view
                    inJustDecodeBounds = false
                    inSampleSize = scaleFactor
                    inPurgeable = true
                }
                val originalBitmap = BitmapFactory.decodeFile(mImagePath, bmOptions)

                // Resizing comes before rotating, so maxImageWidth limits the width of the stored
                // orientation, not the displayed one. A 90 degree turn swaps the result's width
                // and height.
                var bitmap = ImageHelper.Companion.setResizedBitmap(originalBitmap, maxImageWidth)
                bitmap?.let {
                    // A capture reads its rotation from the EXIF data of currentPhotoPath. A
                    // gallery image reads its rotation from the MediaStore ORIENTATION column of
                    // its Uri. A null from setGalleryImageRotate leaves bitmap null, so nothing is
                    // written and the view is cleared.
                    bitmap = if (galleryImagePath == null) {
                        ImageHelper.Companion.setImageRotate(it)// rotate image to good side
                    }
                    // rotate gallery image if need
                    else {
                        ImageHelper.Companion.setGalleryImageRotate(it, selectedImage, activity)// rotate image to good side
                    }
                }

                // save to device && set image
                try {
                    if (bitmap != null) {
                        // Quality outside 1..100 falls back to DEFAULT_IMAGE_QUALITY (60) instead
                        // of being passed to compress.
                        if (1 > imageQuality || 100 < imageQuality) {
                            bitmap?.compress(Bitmap.CompressFormat.JPEG, DEFAULT_IMAGE_QUALITY, FileOutputStream(currentPhotoPath!!))
                        } else {
                            bitmap?.compress(Bitmap.CompressFormat.JPEG, imageQuality, FileOutputStream(currentPhotoPath!!))
                        }
                    }
                    // show image
                    chosenImageView?.setImageBitmap(bitmap)
                } catch (e: Exception) {
                    // Exceptions are shown through the application context, because the activity
                    // may be null here. Exceptions without a message are only logged.
                    if (e.message != null) {
                        Toast.makeText(appContext, e.message, Toast.LENGTH_LONG).show()
                    }
                    e.printStackTrace()
                }

                // add to gallery
                ImageHelper.Companion.galleryAddPic(currentPhotoPath, activity)
            }
        }

        /**
         * Add photo to gallery
         */
        private fun galleryAddPic(filePath: String?, activity: Activity?) {
            if (filePath != null && activity != null) {
                // The media scan is only requested when write permission is held. Otherwise the
                // file stays on disk but is not announced to the gallery.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
                    val f = File(filePath)
                    val contentUri = Uri.fromFile(f)
                    mediaScanIntent.data = contentUri
                    activity.sendBroadcast(mediaScanIntent)
                }
            }
        }

        /**
         * rotate image.
         * @return null (if data sent was null)
         * @return rotated bitmap
         */
        private fun setGalleryImageRotate(origBitmap: Bitmap, selectedImage: Uri?, context: Context?): Bitmap? {
            if (context != null && selectedImage != null) {
                val orientationColumn = arrayOf(MediaStore.Images.Media.ORIENTATION)
                val cur = context.contentResolver.query(selectedImage, orientationColumn, null, null, null)
                // 0 stays when the Uri has no orientation row.
                var orientation = 0
                if (cur != null && cur.moveToFirst()) {
                    orientation = cur.getInt(cur.getColumnIndex(orientationColumn[0]))
                }
                val matrix = Matrix()
                matrix.postRotate(orientation.toFloat())
                return Bitmap.createBitmap(origBitmap, 0, 0, origBitmap.width, origBitmap.height, matrix, true)
            }
            return null
        }

        /**
         * rotate image in correct orientation.
         * @return rotated bitmap
         */
        @JvmStatic
        fun setImageRotate(bitmap: Bitmap): Bitmap {
            var ei: ExifInterface? = null
            try {
                ei = if (currentPhotoPath != null)
                    ExifInterface(currentPhotoPath!!)
                else
                    null
            } catch (e: IOException) {
                e.printStackTrace()
            }

            // Requires currentPhotoPath to name a readable image. The orientation comes from that
            // file, not from the bitmap passed in. A file with no orientation tag counts as
            // ORIENTATION_NORMAL, which means no rotation.
            val orientation = ei!!.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)

            var rotate = 0
            // Only the three pure rotations are handled. Mirrored and transposed EXIF values leave
            // rotate at 0.
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> rotate = 90
                ExifInterface.ORIENTATION_ROTATE_180 -> rotate = 180
                ExifInterface.ORIENTATION_ROTATE_270 -> rotate = 270
            }

            val matrix = Matrix()
            matrix.postRotate(rotate.toFloat())
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }

        /**
         * Resize bitmap to maxSize width
         *
         * @param bitmap  bmp to resize
         * @param maxSize to set width
         * @return null if bitmap not set up.
         * @return resized bitmap
         */
        @JvmStatic
        fun setResizedBitmap(bitmap: Bitmap?, maxSize: Int): Bitmap? {
            bitmap?.let {
                val destWidth: Int
                val destHeight: Int

                // scale bitmap

                val aspration = it.width.toFloat() / it.height

                if (aspration > 0) {
                    destWidth = maxSize
                    destHeight = (maxSize / aspration).toInt()
                } else {
                    destHeight = maxSize
                    destWidth = (maxSize * aspration).toInt()
                }
                return Bitmap.createScaledBitmap(bitmap, destWidth, destHeight, true)
            }
            return null
        }

        /**
         * load good sized image form sdcard
         * @param imageView ImageView  Size of this ImageView is a guide to what size will be.
         * @param filePath  String image file path on device (sdcard)
         */
        @JvmStatic
        fun loadImageWithKnowScaleFromPath(imageView: ImageView, filePath: String?) {


            val targetImageViewWidth = imageView.width
            val targetImageViewHeight = imageView.height


            // Get the dimensions of the bitmap
            var bmOptions = BitmapFactory.Options().apply {
                inJustDecodeBounds = true
                BitmapFactory.decodeFile(filePath, this)

                val imageWidth = outWidth
                val imageHeight = outHeight

                // Determine how much to scale down the image
                val scaleFactor: Int
                // A view that is not yet laid out reports 0 and is decoded at full size. The same
                // integer division as in buildBitmapResizeAndDisplay applies.
                scaleFactor = if (targetImageViewWidth <= 0 || targetImageViewHeight <= 0)
                    1
                else
                    Math.min(imageWidth / targetImageViewWidth, imageHeight / targetImageViewHeight)

                // Decode the image file into a Bitmap sized to fill the view
                inJustDecodeBounds = false
                inSampleSize = scaleFactor
                inPurgeable = true
            }
            val bitmap = BitmapFactory.decodeFile(filePath, bmOptions)
            imageView.setImageBitmap(bitmap)
        }

        /**
         * load good sized image form sdcard.
         * @param filePath image file path, where it`s saved.
         * @return return Bitmap from location, where it`s saved.
         */
        @JvmStatic
        fun getBitmapFromGalleryWithFilePath(filePath: String?): Bitmap? {
            var bitmap: Bitmap? = null
            if (filePath != null) {
                val bmOptions = BitmapFactory.Options()
                // No sampling is applied, so the whole image is decoded at full size in ARGB_8888.
                bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
                bitmap = BitmapFactory.decodeFile(filePath, bmOptions)
            }
            return bitmap
        }

        /**
         * @return Converts bitmap to base64 string.
         */
        @JvmStatic
        fun convertBitmapToBase64(bitmap: Bitmap?): String? {
            var encodedImage: String? = null
            if (bitmap != null) {
                val bao = ByteArrayOutputStream()
                // PNG is lossless, so the quality argument is ignored and the output is full PNG
                // data.
                bitmap.compress(Bitmap.CompressFormat.PNG, DEFAULT_IMAGE_QUALITY, bao)
                val ba = bao.toByteArray()
                if (ba != null) {
                    encodedImage = Base64.encodeToString(ba, Base64.DEFAULT)
                }
            }
            return encodedImage
        }

        /**
         * convert file path to Base64 value
         *
         * @param filePath - path of image
         * @return Converted image data
         */
        @JvmStatic
        fun convertImageFromPathToBase64(filePath: String?): String? {
            val ba = convertImageFromPathToByteArray(filePath)
            return if (ba != null) {
                Base64.encodeToString(ba, Base64.DEFAULT)
            } else {
                null
            }
        }

        /**
         * convert file path to byte array
         *
         * @param filePath - path of image
         * @return Converted image data
         */
        @JvmStatic
        fun convertImageFromPathToByteArray(filePath: String?): ByteArray? {
            var byteArr: ByteArray? = null
            if (filePath != null) {
                val bmOptions = BitmapFactory.Options()
                bmOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
                val bitmap = BitmapFactory.decodeFile(filePath, bmOptions)
                if (bitmap != null) {
                    val bao = ByteArrayOutputStream()
                    // The file is decoded and re-encoded as JPEG at quality 60. The bytes returned
                    // differ from the file's contents, and the result is JPEG even for a PNG
                    // source.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, DEFAULT_IMAGE_QUALITY, bao)
                    byteArr = bao.toByteArray()
                }
            }
            return byteArr
        }

        /**
         * Creates bitmap from base64 string
         *
         * @param base64Image base64 string that represent image
         */
        @JvmStatic
        fun base64ToBitmap(base64Image: String?): Bitmap? {
            var bitmap: Bitmap? = null
            if (base64Image != null) {
                // Base64.decode throws IllegalArgumentException on malformed input. Bytes that are
                // not an image make decodeByteArray return null.
                val decodedString = Base64.decode(base64Image, Base64.DEFAULT)
                if (decodedString != null) {
                    bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.size)
                }
            }
            return bitmap
        }

        @JvmStatic
        fun convertBitmapToByteArray(bitmap: Bitmap?): ByteArray? {
            var byteArr: ByteArray? = null
            if (bitmap != null) {
                val bao = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, DEFAULT_IMAGE_QUALITY, bao)
                byteArr = bao.toByteArray()
            }
            return byteArr
        }

        @JvmStatic
        fun getImageContentUri(context: Context, imageFile: File): Uri? {
            val filePath = imageFile.absolutePath
            // Looks up an existing MediaStore row by exact file path and returns its content URI.
            val cursor = context.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
                    MediaStore.Images.Media.DATA + "=? ",
                    arrayOf(filePath), null)
            return if (cursor != null && cursor.moveToFirst()) {
                val id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.MediaColumns._ID))
                cursor.close()
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id)
            } else {
                // Without a matching row, an existing file is inserted as a new row and that URI
                // is returned. A missing file yields null.
                if (imageFile.exists()) {
                    val values = ContentValues()
                    values.put(MediaStore.Images.Media.DATA, filePath)
                    context.contentResolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                } else {
                    null
                }
            }
        }

        /**
         * Convert bitmap to compressed bitmap
         *
         * @param context  - caller's context
         * @param fileName - file name of given bitmap
         * @param bitmap   - bitmap to be saved in device
         * @return File of saved bitmap
         */
        @JvmStatic
        fun convertBitmapToFile(context: Context, fileName: String, bitmap: Bitmap): File {
            //create a file to write bitmap data
            val f = File(context.cacheDir, fileName)
            f.createNewFile()

            //Convert bitmap to byte array
            val bos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.JPEG, DEFAULT_IMAGE_QUALITY, bos)
            val bitmapData = bos.toByteArray()

            //write the bytes in file
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(f)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }

            // The file is returned even if opening or writing it failed. It may then be empty.
            try {
                fos?.write(bitmapData)
                fos?.flush()
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return f
        }

        /**
         * save bitmap to storage and resize it
         *
         * @param bitmap        - bitmap to be saved in gallery
         * @param maxImageWidth - max width of bitmap
         * @param isMaxQuality  - flag to save with the higher quality
         * @param callback      - path received callback
         */
        @JvmStatic
        fun saveAndResizeBitmapToGallery(activity: Activity?, bitmap: Bitmap?, maxImageWidth: Int,
                                         isMaxQuality: Boolean, callback: IImagePathCallback?) {
            ImageHelper.saveAndResizeBitmapToGallery(activity, bitmap, maxImageWidth, isMaxQuality, Bitmap.CompressFormat.JPEG, callback)
        }

        /**
         * save bitmap to storage
         *
         * @param bitmap       - bitmap to be saved in gallery
         * @param isMaxQuality - flag to save with the higher quality
         * @param callback     - path received callback
         */
        @JvmStatic
        fun saveAndResizeBitmapToGallery(activity: Activity?, bitmap: Bitmap?,
                                         isMaxQuality: Boolean, callback: IImagePathCallback?) {
            // Uses DEFAULT_IMAGE_MAX_WIDTH (800) and JPEG.
            ImageHelper.saveAndResizeBitmapToGallery(activity, bitmap, DEFAULT_IMAGE_MAX_WIDTH, isMaxQuality, Bitmap.CompressFormat.JPEG, callback)
        }

        /**
         * save bitmap to storage and resize it
         *
         * @param bitmap        - bitmap to be saved in gallery
         * @param maxImageWidth - max width of bitmap
         * @param isMaxQuality  - flag to save with the higher quality
         * @param formatType    - Bitmap format
         * @param callback      - path received callback
         */
        @JvmStatic
        fun saveAndResizeBitmapToGallery(activity: Activity?, bitmap: Bitmap?, maxImageWidth: Int,
                                         isMaxQuality: Boolean, formatType: Bitmap.CompressFormat, callback: IImagePathCallback?) {
            if (activity != null) {
                // With a null fragment, any permission request goes through the activity. As with
                // the gallery, saving happens right away only when permission is already held.
                Companion.doExternalStorePermissionRequest(activity, null, PERMISSION_REQUEST_SAVE_IMAGE, object : IPermissionCallback {
                    override fun onPermissionsGranted() {
                        // The result is also stored in currentPhotoPath before the callback
                        // receives it. The callback may get null.
                        currentPhotoPath = continueSaveAndResizeBitmapToGalleryAfterPermissionGranted(activity, bitmap, maxImageWidth, isMaxQuality, formatType)
                        if (callback != null) {
                            callback.onImagePathReceived(currentPhotoPath)
                        }
                    }

                    override fun onPermissionsDenied() {

                    }
                })

            }
        }

        internal fun continueSaveAndResizeBitmapToGalleryAfterPermissionGranted(activity: Activity?, bitmap: Bitmap?,
                                                                                maxImageWidth: Int, isMaxQuality: Boolean, formatType: Bitmap.CompressFormat): String? {
            currentPhotoPath = null
            try {
                val photoFile: File? = if (formatType == Bitmap.CompressFormat.PNG) {
                    setUpPhotoFile(activity, PNG_FILE_SUFFIX)
                } else {
                    setUpPhotoFile(activity, null)
                }
                // A null photoFile throws here instead of being caught as an IOException.
                currentPhotoPath = photoFile!!.absolutePath
            } catch (e: IOException) {
                e.printStackTrace()
                currentPhotoPath = null
            }

            try {
                // No output path or no bitmap means nothing is written, and the method returns
                // currentPhotoPath, which may be null.
                if (currentPhotoPath != null && bitmap != null) {
                    val origBitmap = setResizedBitmap(bitmap, maxImageWidth)

                    // isMaxQuality only raises the quality from 60 to 70. For PNG the quality
                    // value has no effect.
                    if (isMaxQuality) {
                        origBitmap?.compress(formatType, 70, FileOutputStream(currentPhotoPath!!))
                    } else {
                        origBitmap?.compress(formatType, DEFAULT_IMAGE_QUALITY, FileOutputStream(currentPhotoPath!!))
                    }
                    ImageHelper.Companion.galleryAddPic(currentPhotoPath, activity)
                }
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
            return currentPhotoPath
        }
    }
}
